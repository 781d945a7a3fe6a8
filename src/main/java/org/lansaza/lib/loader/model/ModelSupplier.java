/*
 * Zero-argument callback bound to a LoaderListAdapter. It returns whatever
 * LoaderListAdapter.forwardClearFilter returns for that adapter.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function0;

public final class ModelSupplier implements Function0 {
    public final LoaderListAdapter owner;

    public ModelSupplier(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return LoaderListAdapter.forwardClearFilter(this.owner);
    }
}
