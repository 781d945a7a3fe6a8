package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Invoke passes the stored key and the connection to queryEntriesByModule.
 */
public final class KeyLookupFunction implements Function1 {
    public final String key;

    public KeyLookupFunction(String key) {
        this.key = key;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryEntriesByModule(this.key, (SQLiteConnection) connection);
    }
}
