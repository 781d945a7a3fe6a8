/*
 * Implementation of KvLruDao. Each interface method creates a Function1 task (LruListQuery,
 * LruInsertTask or DaySinceEpochQuery) and passes it to DBUtil.performSuspending. DBUtil then
 * invokes the task with a connection, and the task calls back into the static query methods or the
 * callSaveLru bridge here. Reads run read-only without a transaction, and the single write runs in
 * a transaction. Inserts share one adapter that uses INSERT OR REPLACE, so a conflicting row is
 * overwritten.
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

public final class KvLruDaoImpl implements KvLruDao {
  /**
   * Database that every DBUtil call in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Built once per DAO instance. It binds module to placeholder 1 and day_since_epoch to
   * placeholder 2.
   */
  private final EntityInsertAdapter<KVLru> __insertionAdapterOfKVLru;

  public KvLruDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKVLru = new EntityInsertAdapter<KVLru>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `kv_lru` (`module`,`day_since_epoch`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final KVLru entity) {
        // A null module is bound as SQL NULL so that the placeholder positions stay aligned.
        if (entity.getModule() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getModule());
        }
        // The day is widened from int to the long that bindLong takes.
        statement.bindLong(2, entity.getDaySinceEpoch());
      }
    };
  }

  // Called by LruInsertTask, which cannot reach the private insert directly.
  public static Unit callSaveLru(KvLruDaoImpl lruDao, KVLru lru, SQLiteConnection _connection) {
    // Static bridge from the task object to the private insertLru.
    return lruDao.insertLru(lru, _connection);
  }

  /**
   * Returns null when no row matches or the stored day is NULL.
   */
  public static Integer queryDaySinceEpoch(String module, SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT day_since_epoch FROM kv_lru WHERE module = ?");
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      // The stored value is read as a long and narrowed to int.
      return _stmt.step() && !_stmt.isNull(0) ? Integer.valueOf((int) _stmt.getLong(0)) : null;
    } finally {
      _stmt.close();
    }
  }

  /**
   * Reads every kv_lru row. The list is empty, never null, when the table has none.
   */
  public static List<KVLru> queryAllLru(SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM kv_lru");
    final List<KVLru> _result;
    try {
      final int _columnModule = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "module");
      final int _columnDaySinceEpoch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "day_since_epoch");
      _result = new ArrayList<>();
      while (_stmt.step()) {
        final String _module = _stmt.isNull(_columnModule) ? null : _stmt.getText(_columnModule);
        // A NULL day reads as 0, and larger values are narrowed to int.
        final int _daySinceEpoch = (int) _stmt.getLong(_columnDaySinceEpoch);
        _result.add(new KVLru(_module, _daySinceEpoch));
      }
    } finally {
      _stmt.close();
    }
    return _result;
  }

  @Override
  public Object getAllLru(final Continuation<? super List<KVLru>> $completion) {
    // Read-only, without a transaction.
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new LruListQuery(), $completion);
  }

  @Override
  public Object saveLru(final KVLru entity, final Continuation<? super Unit> $completion) {
    // This is a write, so it runs in a transaction on a writable connection.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, new LruInsertTask(this, entity), $completion);
  }

  @Override
  public Object getDaySinceEpoch(final String module,
      final Continuation<? super Integer> $completion) {
    // Read-only lookup of a single module's day.
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new DaySinceEpochQuery(module), $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed.
    return Collections.emptyList();
  }

  /**
   * Runs the shared adapter on the connection DBUtil supplied. It returns Unit to satisfy the
   * task's Function1 return type.
   */
  private Unit insertLru(KVLru lru, SQLiteConnection _connection) {
    __insertionAdapterOfKVLru.insert(_connection, lru);
    return Unit.INSTANCE;
  }
}
