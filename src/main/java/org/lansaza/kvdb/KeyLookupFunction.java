package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Invoke passes the stored module and the connection to queryEntriesByModule.
 */
public final class KeyLookupFunction implements Function1 {
    public final String module;

    public KeyLookupFunction(String module) {
        this.module = module;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryEntriesByModule(this.module, (SQLiteConnection) connection);
    }
}
