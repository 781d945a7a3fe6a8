/*
 * Zero-argument Kotlin function that returns KFile.lazyValueOf for the KFile captured at
 * construction.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class HolderSupplierF implements Function0 {
    public final KFile owner;

    public HolderSupplierF(KFile owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return KFile.lazyValueOf(owner);
    }
}
