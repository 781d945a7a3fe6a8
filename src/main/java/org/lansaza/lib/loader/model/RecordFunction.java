/*
 * One-argument callback bound to a LoaderListAdapter; invoke casts its argument to DataRecord and
 * returns the result of forwardPackAction for that adapter. Other types throw ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.DataRecord;

public final class RecordFunction implements Function1 {
    public final LoaderListAdapter owner;

    public RecordFunction(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object record) {
        return LoaderListAdapter.forwardPackAction(this.owner, (DataRecord) record);
    }
}
