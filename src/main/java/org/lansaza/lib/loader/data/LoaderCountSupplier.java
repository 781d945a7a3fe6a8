/*
 * A no-argument function object holding one LoaderCounter. Each invoke returns
 * LoaderCounter.getCount applied to it.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function0;

public final class LoaderCountSupplier implements Function0 {
    public final LoaderCounter counter;

    public LoaderCountSupplier(LoaderCounter counter) {
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        return LoaderCounter.getCount(this.counter);
    }
}
