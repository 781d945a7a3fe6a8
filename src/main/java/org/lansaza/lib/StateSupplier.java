/*
 * Each invoke call returns KFile.isFont for the KFile given at construction, as a Kotlin
 * Function0.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class StateSupplier implements Function0 {
    public StateSupplier(KFile kFile) {
        this.target = kFile;
    }

    public final KFile target;

    @Override
    public final Object invoke() {
        return KFile.isFont(this.target);
    }

}
