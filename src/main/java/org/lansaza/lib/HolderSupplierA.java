/*
 * Zero-argument Kotlin function that returns KFile.identityOf for the KFile captured at
 * construction.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class HolderSupplierA implements Function0 {
    public final KFile owner;

    public HolderSupplierA(KFile owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return KFile.identityOf(owner);
    }
}
