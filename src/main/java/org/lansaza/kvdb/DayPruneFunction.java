package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Invoke passes rowsToDelete unchanged, together with the connection, to deleteOldestRows.
 */
public final class DayPruneFunction implements Function1 {
    public final int rowsToDelete;

    public DayPruneFunction(int rowsToDelete) {
        this.rowsToDelete = rowsToDelete;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.deleteOldestRows(this.rowsToDelete, (SQLiteConnection) connection);
    }
}
