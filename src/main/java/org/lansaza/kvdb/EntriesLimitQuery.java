/*
 * Packages one request to read a key's newest rows up to a row count as a plain Function1, so the
 * connection can be supplied later. The captured fields are fixed at construction.
 */
package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Invoke passes the captured arguments, together with the connection, to queryEntriesLimit.
 */
public final class EntriesLimitQuery implements Function1 {
    public final String module;
    public final String name;
    public final int limit;

    public EntriesLimitQuery(String module, String name, int limit) {
        this.module = module;
        this.name = name;
        this.limit = limit;
    }

    /**
     * The Object argument is cast to SQLiteConnection. Any other type throws ClassCastException
     * before the query.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryEntriesLimit(this.module, this.name, this.limit, (SQLiteConnection) connection);
    }
}
