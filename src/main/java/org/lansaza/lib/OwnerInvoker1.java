/*
 * Kotlin Function0 whose invoke() returns ResourceLoader.defaultFileRefOf for the held loader,
 * computed again on every call.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class OwnerInvoker1 implements Function0 {
    public final ResourceLoader loader;

    public OwnerInvoker1(ResourceLoader loader) {
        this.loader = loader;
    }

    @Override
    public final Object invoke() {
        return ResourceLoader.defaultFileRefOf(loader);
    }
}
