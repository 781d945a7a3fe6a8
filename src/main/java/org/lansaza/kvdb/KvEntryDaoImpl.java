/*
 * Room DAO implementation over the kv_entries table, where rows are (module, name, value, ts).
 * Each interface method wraps its work in a Function1 task object and hands it to DBUtil. DBUtil
 * later invokes the task with a SQLiteConnection, and the task calls one of the static query
 * methods or call* bridges below. Reads run read-only without a transaction. Writes run inside a
 * transaction. saveAndTrim and trimTotal go through performInTransactionSuspending so that all the
 * work of their task shares one transaction. The call* bridges let task objects reach private
 * instance members, including the interface's own default bodies.
 */
package org.lansaza.kvdb;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class KvEntryDaoImpl implements EntryDao {
  /**
   * Database that every DBUtil call in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Shared insert adapter built once per DAO instance and used by insertEntry for every save.
   */
  private final EntityInsertAdapter<KVEntry> __insertionAdapterOfKVEntry;

  public KvEntryDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKVEntry = new EntityInsertAdapter<KVEntry>() {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE means a row that collides with a uniqueness constraint on kv_entries
        // is overwritten instead of making the insert fail.
        return "INSERT OR REPLACE INTO `kv_entries` (`module`,`name`,`value`,`ts`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final KVEntry entity) {
        // Null string fields are bound as SQL NULL so that the placeholder positions stay aligned
        // with the column list.
        if (entity.getModule() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getModule());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getValue() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getValue());
        }
        // ts is a primitive long, so it is always bound and never NULL.
        statement.bindLong(4, entity.getTs());
      }
    };
  }

  // Query bodies below run on the connection handed out by DBUtil to the task classes.
  public static String queryValueAtTime(String module, String name, long ts,
      SQLiteConnection _connection) {
    // Picks the row whose ts is closest to the requested ts, and on a tie the later one. Example:
    // rows at ts 100 and 200. A query for 160 gives distances 60 and 40, so it returns 200's
    // value. A query for 150 ties at 50, and ts DESC picks 200.
    final SQLiteStatement _stmt = _connection.prepare("\n"
            + "        SELECT value FROM kv_entries\n"
            + "        WHERE module = ? AND name = ?\n"
            + "        ORDER BY ABS(ts - ?) ASC, ts DESC\n"
            + "        LIMIT 1\n"
            + "        ");
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      if (name == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindText(2, name);
      }
      _stmt.bindLong(3, ts);
      // Returns null both when no row matches and when the matching row stores a NULL value, so
      // callers cannot tell these apart.
      return _stmt.step() && !_stmt.isNull(0) ? _stmt.getText(0) : null;
    } finally {
      _stmt.close();
    }
  }

  /**
   * Static bridge to the private superTrimTotal. The continuation is passed through unchanged, so
   * the result may be a coroutine suspension marker.
   */
  public static Object callTrimTotal(KvEntryDaoImpl dao, int maxTotal,
      Continuation continuation) {
    return dao.superTrimTotal(maxTotal, continuation);
  }

  /**
   * Static bridge that inserts the entry through this DAO's adapter on the connection DBUtil
   * supplied.
   */
  public static Unit callSaveEntry(KvEntryDaoImpl dao, KVEntry entry,
      SQLiteConnection _connection) {
    return dao.insertEntry(entry, _connection);
  }

  /**
   * Static bridge to superSaveAndTrim, which runs EntryDao's default saveAndTrim body.
   */
  public static Object callSaveAndTrim(KvEntryDaoImpl dao, KVEntry entry, int maxTotal,
      Continuation continuation) {
    return dao.superSaveAndTrim(entry, maxTotal, continuation);
  }

  public static List<KVEntry> queryEntriesByModule(String module, SQLiteConnection _connection) {
    // Returns every row of the module grouped by name, with the newest first within each name.
    // Example: a@1, b@5, a@3 come back as a@3, a@1, b@5.
    final SQLiteStatement _stmt = _connection.prepare("\n"
            + "        SELECT * FROM kv_entries \n"
            + "        WHERE module = ? \n"
            + "        ORDER BY name ASC, ts DESC\n"
            + "        ");
    final List<KVEntry> _result;
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      // Column indexes are looked up by name once, before the loop. The lookup throws if SELECT *
      // no longer yields one of these columns.
      final int _columnModule = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "module");
      final int _columnName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      final int _columnValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
      final int _columnTs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ts");
      _result = new ArrayList<>();
      // The list is empty, never null, when the module has no rows.
      while (_stmt.step()) {
        final String _module = _stmt.isNull(_columnModule) ? null : _stmt.getText(_columnModule);
        final String _name = _stmt.isNull(_columnName) ? null : _stmt.getText(_columnName);
        final String _value = _stmt.isNull(_columnValue) ? null : _stmt.getText(_columnValue);
        // ts is read as a primitive, so a NULL ts would come back as 0.
        final long _ts = _stmt.getLong(_columnTs);
        _result.add(new KVEntry(_module, _name, _value, _ts));
      }
    } finally {
      _stmt.close();
    }
    return _result;
  }

  public static List<KVEntry> queryLatestEntriesByModule(String module,
      SQLiteConnection _connection) {
    // The subquery finds the highest ts per name within the module, and the join pulls back the
    // full rows at that ts. Example: a@1, a@4, b@2 yield a@4 and b@2. Two rows of one name sharing
    // the maximum ts are both returned. With no ORDER BY, the query does not fix the row order.
    final SQLiteStatement _stmt = _connection.prepare("\n"
            + "        SELECT kv.* FROM kv_entries AS kv\n"
            + "        INNER JOIN (\n"
            + "            SELECT module, name, MAX(ts) AS maxTs\n"
            + "            FROM kv_entries\n"
            + "            WHERE module = ?\n"
            + "            GROUP BY name\n"
            + "        ) AS grouped\n"
            + "        ON kv.module = grouped.module \n"
            + "          AND kv.name = grouped.name \n"
            + "          AND kv.ts = grouped.maxTs\n"
            + "        ");
    final List<KVEntry> _result;
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      final int _columnModule = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "module");
      final int _columnName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      final int _columnValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
      final int _columnTs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ts");
      _result = new ArrayList<>();
      while (_stmt.step()) {
        final String _module = _stmt.isNull(_columnModule) ? null : _stmt.getText(_columnModule);
        final String _name = _stmt.isNull(_columnName) ? null : _stmt.getText(_columnName);
        final String _value = _stmt.isNull(_columnValue) ? null : _stmt.getText(_columnValue);
        final long _ts = _stmt.getLong(_columnTs);
        _result.add(new KVEntry(_module, _name, _value, _ts));
      }
    } finally {
      _stmt.close();
    }
    return _result;
  }

  public static Unit deleteOldestRows(final int rowsToDelete, SQLiteConnection _connection) {
    // Removes up to rowsToDelete rows, taking first the modules with the smallest day_since_epoch
    // in kv_lru and, within those, the oldest ts. Example: module A has day 10 with rows at ts 1
    // and 2, and module B has day 12 with a row at ts 0. A limit of 2 deletes A's two rows, even
    // though B's row is older. The inner JOIN never selects rows whose module has no kv_lru entry.
    // SQLite treats a negative LIMIT as no limit.
    final String _sql = "\n"
            + "        DELETE FROM kv_entries\n"
            + "        WHERE (module, name, ts) IN (\n"
            + "            SELECT kv.module, kv.name, kv.ts\n"
            + "            FROM kv_entries kv\n"
            + "            JOIN kv_lru lru ON kv.module = lru.module\n"
            + "            ORDER BY lru.day_since_epoch ASC, kv.ts ASC\n"
            + "            LIMIT ?\n"
            + "        )\n"
            + "        ";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, rowsToDelete);
      // A DELETE yields no result rows, so a single step executes it.
      _stmt.step();
      return Unit.INSTANCE;
    } finally {
      _stmt.close();
    }
  }

  public static String queryValueAtIndex(String module, String name, int index,
      SQLiteConnection _connection) {
    // index 0 is the newest value and index 2 the third newest. An index at or past the row count
    // returns null.
    final SQLiteStatement _stmt = _connection.prepare("\n"
            + "        SELECT value FROM kv_entries\n"
            + "        WHERE module = ? AND name = ?\n"
            + "        ORDER BY ts DESC\n"
            + "        LIMIT 1 OFFSET ?\n"
            + "        ");
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      if (name == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindText(2, name);
      }
      // The int index binds to the OFFSET placeholder. A negative OFFSET is treated by SQLite as
      // 0.
      _stmt.bindLong(3, index);
      return _stmt.step() && !_stmt.isNull(0) ? _stmt.getText(0) : null;
    } finally {
      _stmt.close();
    }
  }

  public static Integer queryCountByName(String module, String name,
      SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("\n"
            + "        SELECT COUNT(*) FROM kv_entries\n"
            + "        WHERE module = ? AND name = ?\n"
            + "        ");
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      if (name == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindText(2, name);
      }
      // COUNT(*) always yields one row, so a pair with no rows gives 0 rather than null. The long
      // count is narrowed to int.
      return _stmt.step() && !_stmt.isNull(0) ? Integer.valueOf((int) _stmt.getLong(0)) : null;
    } finally {
      _stmt.close();
    }
  }

  /**
   * Returns at most limit rows for the pair, newest first. SQLite treats a negative limit as
   * unbounded.
   */
  public static List<KVEntry> queryEntriesLimit(String module, String name, int limit,
      SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("\n"
            + "        SELECT * FROM kv_entries \n"
            + "        WHERE module = ? AND name = ? \n"
            + "        ORDER BY ts DESC LIMIT ?\n"
            + "        ");
    final List<KVEntry> _result;
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      if (name == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindText(2, name);
      }
      _stmt.bindLong(3, limit);
      final int _columnModule = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "module");
      final int _columnName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      final int _columnValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
      final int _columnTs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ts");
      _result = new ArrayList<>();
      while (_stmt.step()) {
        final String _module = _stmt.isNull(_columnModule) ? null : _stmt.getText(_columnModule);
        final String _name = _stmt.isNull(_columnName) ? null : _stmt.getText(_columnName);
        final String _value = _stmt.isNull(_columnValue) ? null : _stmt.getText(_columnValue);
        final long _ts = _stmt.getLong(_columnTs);
        _result.add(new KVEntry(_module, _name, _value, _ts));
      }
    } finally {
      _stmt.close();
    }
    return _result;
  }

  public static Integer queryEntryCount(SQLiteConnection _connection) {
    // Counts rows across all modules. This total is the figure the trim operations compare against
    // maxTotal.
    final SQLiteStatement _stmt = _connection.prepare("SELECT COUNT(*) FROM kv_entries");
    try {
      return _stmt.step() && !_stmt.isNull(0) ? Integer.valueOf((int) _stmt.getLong(0)) : null;
    } finally {
      _stmt.close();
    }
  }

  public static KVEntry queryLatestEntry(String module, String name,
      SQLiteConnection _connection) {
    // Only the first row of the newest-first ordering is read. The method returns null when the
    // pair has no rows.
    final SQLiteStatement _stmt = _connection.prepare("\n"
            + "        SELECT * FROM kv_entries \n"
            + "        WHERE module = ? AND name = ? \n"
            + "        ORDER BY ts DESC LIMIT 1\n"
            + "        ");
    KVEntry _result;
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      if (name == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindText(2, name);
      }
      final int _columnModule = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "module");
      final int _columnName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      final int _columnValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
      final int _columnTs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ts");
      _result = null;
      if (_stmt.step()) {
        final String _module = _stmt.isNull(_columnModule) ? null : _stmt.getText(_columnModule);
        final String _name = _stmt.isNull(_columnName) ? null : _stmt.getText(_columnName);
        final String _value = _stmt.isNull(_columnValue) ? null : _stmt.getText(_columnValue);
        final long _ts = _stmt.getLong(_columnTs);
        _result = new KVEntry(_module, _name, _value, _ts);
      }
    } finally {
      _stmt.close();
    }
    return _result;
  }

  @Override
  public Object getEntryCount(final Continuation<? super Integer> $completion) {
    // Reads pass isReadOnly=true and inTransaction=false. The writes below pass false and true, so
    // each write runs in its own transaction.
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new SchemaFunction(), $completion);
  }

  @Override
  public Object getEntriesByModule(final String module,
      final Continuation<? super List<KVEntry>> $completion) {
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new KeyLookupFunction(module), $completion);
  }

  @Override
  public Object getValueAtTime(final String module, final String name, final long ts,
      final Continuation<? super String> $completion) {
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new ValueAtTimeQuery(module, name, ts), $completion);
  }

  @Override
  public Object getValueAtIndex(final String module, final String name, final int index,
      final Continuation<? super String> $completion) {
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new ValueAtIndexQuery(module, name, index), $completion);
  }

  @Override
  public Object getLatestEntry(final String module, final String name,
      final Continuation<? super KVEntry> $completion) {
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new ModuleEntryFunction(module, name), $completion);
  }

  @Override
  public Object trimOldestRows(final int rowsToDelete,
      final Continuation<? super Unit> $completion) {
    // This is a write, so it is not read-only and runs in a transaction. See deleteOldestRows for
    // which rows go first.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, new DayPruneFunction(rowsToDelete), $completion);
  }

  @Override
  public Object saveEntry(final KVEntry entity,
      final Continuation<? super Unit> $completion) {
    // The task receives this DAO because the insert has to use this instance's adapter through
    // callSaveEntry.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, new EntryInsertFunction(this, entity), $completion);
  }

  @Override
  public Object getEntriesLimit(final String module, final String name, final int limit,
      final Continuation<? super List<KVEntry>> $completion) {
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new EntriesLimitQuery(module, name, limit), $completion);
  }

  @Override
  public Object saveAndTrim(final KVEntry entry, final int maxTotal,
      final Continuation<? super Unit> $completion) {
    // The whole batch task runs in one transaction, so if any step fails, everything it wrote is
    // rolled back.
    return androidx.room.util.DBUtil.performInTransactionSuspending(__db, new EntryBatchFunction(this, entry, maxTotal), $completion);
  }

  @Override
  public Object getLatestEntriesByModule(final String module,
      final Continuation<? super List<KVEntry>> $completion) {
    // Read-only lookup of the newest row per name in the module.
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new KeyDeleteFunction(module), $completion);
  }

  public static Unit deleteOldestEntries(final String module, final String name,
      final int limit, SQLiteConnection _connection) {
    // Deletes the limit oldest rows of one module/name pair. Example: rows at ts 1, 2 and 3 with
    // limit 2 remove ts 1 and 2. The outer IN matches on ts alone, so another row of the pair
    // sharing a selected ts is deleted as well.
    final String _sql = "\n"
            + "        DELETE FROM kv_entries \n"
            + "        WHERE module = ? AND name = ? \n"
            + "          AND ts IN (\n"
            + "              SELECT ts FROM kv_entries \n"
            + "              WHERE module = ? AND name = ? \n"
            + "              ORDER BY ts ASC LIMIT ?\n"
            + "          )\n"
            + "        ";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      // Placeholders are filled in SQL order: the outer module and name, then the inner module and
      // name, then the limit. module and name are therefore each bound twice.
      int _argIndex = 1;
      if (module == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, module);
      }
      _argIndex = 2;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, name);
      }
      _argIndex = 3;
      if (module == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, module);
      }
      _argIndex = 4;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, name);
      }
      _argIndex = 5;
      // SQLite treats a negative limit as no limit, which would delete every row of the pair.
      _stmt.bindLong(_argIndex, limit);
      _stmt.step();
      return Unit.INSTANCE;
    } finally {
      _stmt.close();
    }
  }

  @Override
  public Object trimTotal(final int maxTotal, final Continuation<? super Unit> $completion) {
    // The trim task runs inside one transaction, so no other write can interleave between its
    // counting and its deleting.
    return androidx.room.util.DBUtil.performInTransactionSuspending(__db, new LruPruneFunction(this, maxTotal), $completion);
  }

  @Override
  public Object deleteEntries(final String module, final String name, final int limit,
      final Continuation<? super Unit> $completion) {
    // This write runs in its own transaction.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, new DeleteEntriesTask(module, name, limit), $completion);
  }

  @Override
  public Object countEntriesByName(final String module, final String name,
      final Continuation<? super Integer> $completion) {
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new ModuleKeyFunction(module, name), $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column is text or an integer.
    return Collections.emptyList();
  }

  /**
   * This runs the interface's default trimTotal body. It is reached through callTrimTotal from
   * LruPruneFunction.
   */
  private Object superTrimTotal(int maxTotal, Continuation continuation) {
    // The default interface body cannot be called from a task object, so this private method
    // exposes it to the static bridge.
    return EntryDao.super.trimTotal(maxTotal, continuation);
  }

  /**
   * Runs the shared adapter on the supplied connection. It returns Unit because the Kotlin-facing
   * task signature expects a value.
   */
  private Unit insertEntry(KVEntry entry, SQLiteConnection _connection) {
    __insertionAdapterOfKVEntry.insert(_connection, entry);
    return Unit.INSTANCE;
  }

  /**
   * Invokes EntryDao's default saveAndTrim body, which is reached through callSaveAndTrim.
   */
  private Object superSaveAndTrim(KVEntry entry, int maxTotal, Continuation continuation) {
    return EntryDao.super.saveAndTrim(entry, maxTotal, continuation);
  }
}
