/*
 * Zero-argument Kotlin function that returns KFile.toUri for the KFile captured at construction.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class HolderSupplierD implements Function0 {
    public final KFile owner;

    public HolderSupplierD(KFile owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return KFile.toUri(owner);
    }
}
