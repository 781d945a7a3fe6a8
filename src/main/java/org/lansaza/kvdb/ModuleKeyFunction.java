package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class ModuleKeyFunction implements Function1 {
    public final String name;
    public final String module;

    /**
     * Takes module first, the reverse of the field order. queryCountByName also receives module first.
     */
    public ModuleKeyFunction(String module, String name) {
        this.module = module;
        this.name = name;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryCountByName(this.module, this.name, (SQLiteConnection) connection);
    }
}
