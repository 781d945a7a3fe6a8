/*
 * Packages a read of the value stored nearest to a time as a plain Function1, so the connection
 * can be supplied later. The captured fields are fixed.
 */
package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Invoke passes the captured arguments, together with the connection, to queryValueAtTime.
 */
public final class ValueAtTimeQuery implements Function1 {
    public final String module;
    public final String name;
    public final long ts;

    public ValueAtTimeQuery(String module, String name, long ts) {
        this.module = module;
        this.name = name;
        this.ts = ts;
    }

    /**
     * The argument must be an SQLiteConnection. Anything else throws ClassCastException.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryValueAtTime(this.module, this.name, this.ts, (SQLiteConnection) connection);
    }
}
