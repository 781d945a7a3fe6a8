package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Invoke passes days unchanged, together with the connection, to deleteOldestRows.
 */
public final class DayPruneFunction implements Function1 {
    public final int days;

    public DayPruneFunction(int days) {
        this.days = days;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.deleteOldestRows(this.days, (SQLiteConnection) connection);
    }
}
