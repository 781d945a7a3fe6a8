/*
 * One-argument callback bound to a LoaderListAdapter; invoke casts its argument to DataRecord and
 * returns the result of forwardPackBind for that adapter. Other types throw ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.DataRecord;

public final class RecordSelectFunction implements Function1 {
    public final LoaderListAdapter owner;

    public RecordSelectFunction(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object record) {
        return LoaderListAdapter.forwardPackBind(this.owner, (DataRecord) record);
    }
}
