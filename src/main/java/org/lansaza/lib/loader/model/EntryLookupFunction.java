/*
 * One-argument callback bound to a LoaderListAdapter; invoke casts its argument to
 * ActiveSpaceEntry and returns the result of forwardEntryDelete for that adapter. Other types
 * throw ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.ActiveSpaceEntry;

public final class EntryLookupFunction implements Function1 {
    public final LoaderListAdapter owner;

    public EntryLookupFunction(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object entry) {
        return LoaderListAdapter.forwardEntryDelete(this.owner, (ActiveSpaceEntry) entry);
    }
}
