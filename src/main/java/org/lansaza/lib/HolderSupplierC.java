/*
 * Zero-argument Kotlin function that returns KFile.toKfileUri for the KFile captured at
 * construction.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class HolderSupplierC implements Function0 {
    public final KFile owner;

    public HolderSupplierC(KFile owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return KFile.toKfileUri(owner);
    }
}
