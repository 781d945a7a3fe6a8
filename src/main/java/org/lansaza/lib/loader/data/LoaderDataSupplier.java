/*
 * A no-argument function object holding one PackFileSource. Invoking it returns
 * PackFileSource.getUri for that source.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function0;

public final class LoaderDataSupplier implements Function0 {
    public final PackFileSource source;

    public LoaderDataSupplier(PackFileSource source) {
        this.source = source;
    }

    @Override
    public final Object invoke() {
        return PackFileSource.getUri(this.source);
    }
}
