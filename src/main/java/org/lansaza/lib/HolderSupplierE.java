/*
 * Zero-argument Kotlin function that returns KFile.isProviderFile for the KFile captured at
 * construction.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class HolderSupplierE implements Function0 {
    public final KFile owner;

    public HolderSupplierE(KFile owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return KFile.isProviderFile(owner);
    }
}
