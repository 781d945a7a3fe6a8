package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Invoke passes the stored key and the connection to queryLatestEntriesByModule.
 */
public final class KeyDeleteFunction implements Function1 {
    public final String key;

    public KeyDeleteFunction(String key) {
        this.key = key;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryLatestEntriesByModule(this.key, (SQLiteConnection) connection);
    }
}
