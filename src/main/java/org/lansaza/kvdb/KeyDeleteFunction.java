package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Invoke passes the stored module and the connection to queryLatestEntriesByModule.
 */
public final class KeyDeleteFunction implements Function1 {
    public final String module;

    public KeyDeleteFunction(String module) {
        this.module = module;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryLatestEntriesByModule(this.module, (SQLiteConnection) connection);
    }
}
