/*
 * One-argument callback bound to a LoaderListAdapter; invoke casts its argument to BaseDataSource
 * and returns the result of forwardPresetLongClick for that adapter. Other types throw
 * ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.BaseDataSource;

public final class ElementLookupFunction implements Function1 {
    public final LoaderListAdapter owner;

    public ElementLookupFunction(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object source) {
        return LoaderListAdapter.forwardPresetLongClick(this.owner, (BaseDataSource) source);
    }
}
