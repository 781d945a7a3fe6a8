/*
 * A no-argument function object holding one BaseDataSource. Invoking it returns
 * BaseDataSource.variantOf applied to that source.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function0;

public final class LoaderEntriesSupplier implements Function0 {
    public final BaseDataSource source;

    public LoaderEntriesSupplier(BaseDataSource source) {
        this.source = source;
    }

    @Override
    public final Object invoke() {
        return BaseDataSource.variantOf(this.source);
    }
}
