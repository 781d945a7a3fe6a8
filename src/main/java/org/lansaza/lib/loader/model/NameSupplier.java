/*
 * Zero-argument callback bound to a LoaderListAdapter. It returns whatever
 * LoaderListAdapter.forwardRefresh returns for that adapter.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function0;

public final class NameSupplier implements Function0 {
    public final LoaderListAdapter owner;

    public NameSupplier(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return LoaderListAdapter.forwardRefresh(this.owner);
    }
}
