/*
 * Zero-argument Kotlin function that returns KFile.baseName for the KFile captured at
 * construction.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class HolderSupplierB implements Function0 {
    public final KFile owner;

    public HolderSupplierB(KFile owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return KFile.baseName(owner);
    }
}
