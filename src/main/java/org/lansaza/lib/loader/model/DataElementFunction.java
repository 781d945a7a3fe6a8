/*
 * One-argument callback bound to a LoaderListAdapter; invoke casts its argument to DataElement and
 * returns the result of forwardFilterReset for that adapter. Any other argument type throws
 * ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.DataElement;

public final class DataElementFunction implements Function1 {
    public final LoaderListAdapter owner;

    public DataElementFunction(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object element) {
        return LoaderListAdapter.forwardFilterReset(this.owner, (DataElement) element);
    }
}
