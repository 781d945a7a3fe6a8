/*
 * Callback that fixes a list index at construction and passes it with each DataRecord it receives
 * to LoaderListAdapter.forwardPackAt. For example, one built with index 3 turns invoke(r) into
 * forwardPackAt(owner, 3, r).
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.DataRecord;

public final class IndexedDataRecordFunction implements Function1 {
    public final LoaderListAdapter owner;
    public final int index;

    public IndexedDataRecordFunction(LoaderListAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final Object invoke(Object record) {
        return LoaderListAdapter.forwardPackAt(this.owner, this.index, (DataRecord) record);
    }
}
