/*
 * Carries a module name so that Room's DBUtil, when it invokes this task with a connection, runs
 * KvLruDaoImpl's day_since_epoch lookup for that module.
 */
package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class DaySinceEpochQuery implements Function1 {
  public final String module;

  public DaySinceEpochQuery(String module) {
    this.module = module;
  }

  @Override
  public final Object invoke(Object connection) {
    return KvLruDaoImpl.queryDaySinceEpoch(this.module, (SQLiteConnection) connection);
  }
}
