/*
 * One-argument callback bound to a LoaderListAdapter; invoke casts its argument to ListFilter and
 * returns the result of forwardFilterChanged for that adapter. Other types throw
 * ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.model.filter.ListFilter;

public final class FilterFunction implements Function1 {
    public final LoaderListAdapter owner;

    public FilterFunction(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object filter) {
        return LoaderListAdapter.forwardFilterChanged(this.owner, (ListFilter) filter);
    }
}
