/*
 * One-argument callback bound to a LoaderListAdapter; invoke casts its argument to DataElement and
 * returns whatever forwardHeaderFilter returns for that adapter and element. A non-DataElement
 * argument throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.DataElement;

public final class DataElementCallbackFunction implements Function1 {
    public final LoaderListAdapter owner;

    public DataElementCallbackFunction(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object element) {
        return LoaderListAdapter.forwardHeaderFilter(this.owner, (DataElement) element);
    }
}
