/*
 * Each invoke call returns KFile.variantOf for the KFile given at construction, as a Kotlin
 * Function0.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplier implements Function0 {
    public ConfigSupplier(KFile kFile) {
        this.target = kFile;
    }

    public final KFile target;

    @Override
    public final Object invoke() {
        return KFile.variantOf(this.target);
    }

}
