/*
 * A no-argument function object holding one LoaderCounter. Each invoke returns
 * LoaderCounter.getName applied to it.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function0;

public final class LoaderNameSupplier implements Function0 {
    public final LoaderCounter counter;

    public LoaderNameSupplier(LoaderCounter counter) {
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        return LoaderCounter.getName(this.counter);
    }
}
