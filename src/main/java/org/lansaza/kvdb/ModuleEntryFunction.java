package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * The constructor takes module then name, the same order queryLatestEntry receives them.
 */
public final class ModuleEntryFunction implements Function1 {
    public final String module;
    public final String name;

    public ModuleEntryFunction(String module, String name) {
        this.module = module;
        this.name = name;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryLatestEntry(this.module, this.name, (SQLiteConnection) connection);
    }
}
