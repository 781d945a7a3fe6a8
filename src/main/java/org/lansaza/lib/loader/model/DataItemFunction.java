/*
 * One-argument callback bound to a LoaderListAdapter; invoke casts its argument to BaseDataSource
 * and returns the result of forwardPresetInfo for that adapter. Other argument types throw
 * ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.BaseDataSource;

public final class DataItemFunction implements Function1 {
    public final LoaderListAdapter owner;

    public DataItemFunction(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object source) {
        return LoaderListAdapter.forwardPresetInfo(this.owner, (BaseDataSource) source);
    }
}
