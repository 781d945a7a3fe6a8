package org.lansaza.kvdb;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Holds entry and limit until invoke, which hands them to callSaveAndTrim along with the
 * continuation. The argument must be a Continuation.
 */
public final class EntryBatchFunction implements Function1 {
    public final KvEntryDaoImpl dao;
    public final KVEntry entry;
    public final int limit;

    public EntryBatchFunction(KvEntryDaoImpl dao, KVEntry entry, int limit) {
        this.dao = dao;
        this.entry = entry;
        this.limit = limit;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object continuation) {
        return KvEntryDaoImpl.callSaveAndTrim(this.dao, this.entry, this.limit, (Continuation) continuation);
    }
}
