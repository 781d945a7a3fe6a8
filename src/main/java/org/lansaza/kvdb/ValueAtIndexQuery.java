/*
 * Packages a read of the value a given number of writes back as a plain Function1, so the
 * connection can be supplied later. The captured fields are fixed at construction.
 */
package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Invoke passes the captured arguments, together with the connection, to queryValueAtIndex.
 */
public final class ValueAtIndexQuery implements Function1 {
    public final String module;
    public final String name;
    public final int index;

    public ValueAtIndexQuery(String module, String name, int index) {
        this.module = module;
        this.name = name;
        this.index = index;
    }

    /**
     * The Object argument is cast to SQLiteConnection. Any other type throws ClassCastException
     * before querying.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryValueAtIndex(this.module, this.name, this.index, (SQLiteConnection) connection);
    }
}
