package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Captures nothing. Invoke only forwards the connection to queryEntryCount.
 */
public final class SchemaFunction implements Function1 {
    public SchemaFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryEntryCount((SQLiteConnection) connection);
    }
}
