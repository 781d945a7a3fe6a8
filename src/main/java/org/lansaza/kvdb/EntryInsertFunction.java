package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Binds dao and entry. Invoke expects a SQLiteConnection, and any other argument fails the cast.
 */
public final class EntryInsertFunction implements Function1 {
    public final KvEntryDaoImpl dao;
    public final KVEntry entry;

    public EntryInsertFunction(KvEntryDaoImpl dao, KVEntry entry) {
        this.dao = dao;
        this.entry = entry;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.callSaveEntry(this.dao, this.entry, (SQLiteConnection) connection);
    }
}
