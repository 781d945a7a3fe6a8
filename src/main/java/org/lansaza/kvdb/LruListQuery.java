/*
 * Read task that returns every kv_lru row through KvLruDaoImpl.queryAllLru on the connection
 * DBUtil supplies.
 */
package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class LruListQuery implements Function1 {
   @Override
   public final Object invoke(Object connection) {
      return KvLruDaoImpl.queryAllLru((SQLiteConnection) connection);
   }
}
