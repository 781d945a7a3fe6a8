/*
 * Write task for KvLruDaoImpl.saveLru. It holds the DAO and the row, and when DBUtil invokes it
 * with a connection, it inserts the row through the static callSaveLru bridge.
 */
package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class LruInsertTask implements Function1 {
    public final KvLruDaoImpl lruDao;
    public final KVLru lru;

    public LruInsertTask(KvLruDaoImpl lruDao, KVLru lru) {
        this.lruDao = lruDao;
        this.lru = lru;
    }

    @Override
    public final Object invoke(Object connection) {
        return KvLruDaoImpl.callSaveLru(this.lruDao, this.lru, (SQLiteConnection) connection);
    }
}
