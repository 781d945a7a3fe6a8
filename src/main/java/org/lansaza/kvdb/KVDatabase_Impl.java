/*
 * Room's concrete KVDatabase. It supplies the two DAOs, declares no auto-migrations, and describes
 * the kv_entries and kv_lru tables for creation, clearing, change tracking and schema validation.
 * createOpenDelegate ties these together on open: createAllTables builds the schema and identity
 * hash for a new database, onOpen starts the invalidation tracker, and onValidateSchema compares
 * the live tables with the expected layout. Each DAO getter builds its implementation once per
 * database instance and then shares it.
 */
package org.lansaza.kvdb;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class KVDatabase_Impl extends KVDatabase {
	
	/**
	 * Cached DAOs; volatile so the unlocked first read in the getters sees an instance fully
	 * published under the lock.
	 */
	private volatile EntryDao entryDao;
	private volatile KvLruDao lruDao;
	
	@Override
	@NonNull
	public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
		return new HashSet<Class<? extends AutoMigrationSpec>>();
	}
	
	// Converters needed by each DAO.
	@Override
	@NonNull
	protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
		Map<Class<?>, List<Class<?>>> converters = new HashMap<Class<?>, List<Class<?>>>();
		// Maps each DAO interface to the list its implementation reports, so Room can check that
		// the required type converters were supplied.
		converters.put(EntryDao.class, KvEntryDaoImpl.getRequiredConverters());
		converters.put(KvLruDao.class, KvLruDaoImpl.getRequiredConverters());
		return converters;
	}
	
	// Clears both tables.
	@Override
	public void clearAllTables() {
		// false says there are no foreign keys, matching the empty foreign-key sets in
		// onValidateSchema.
		super.performClear(false, "kv_entries", "kv_lru");
	}
	
	// Tracks changes on both tables.
	@Override
	@NonNull
	protected InvalidationTracker createInvalidationTracker() {
		HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
		HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
		// The shadow-table and view maps are empty because there are no FTS tables or views; only
		// the two named tables are observed.
		return new InvalidationTracker(this, shadowTablesMap, viewTables, "kv_entries", "kv_lru");
	}
	
	@Override
	public EntryDao getEntryDao() {
		EntryDao dao = this.entryDao;
		// Fast path without locking; the lock is taken only while the DAO is still unset.
		if(dao != null) {
			return dao;
		}
		else {
			synchronized(this) {
				// Re-read under the lock so two threads racing past the null check create just one
				// KvEntryDaoImpl.
				EntryDao created = this.entryDao;
				if(created == null) {
					created = new KvEntryDaoImpl(this);
					this.entryDao = created;
				}
				return created;
			}
		}
	}
	
	@Override
	public KvLruDao getLruDao() {
		KvLruDao dao = this.lruDao;
		if(dao != null) {
			return dao;
		}
		else {
			synchronized(this) {
				// Same double-checked creation as getEntryDao, yielding one KvLruDaoImpl per
				// database.
				KvLruDao created = this.lruDao;
				if(created == null) {
					created = new KvLruDaoImpl(this);
					this.lruDao = created;
				}
				return created;
			}
		}
	}
	
	@Override
	@NonNull
	public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
		return new ArrayList<Migration>();
	}
	
	@Override
	@NonNull
	protected RoomOpenDelegate createOpenDelegate() {
		// 1 is the schema version; the first string is the identity hash that createAllTables also
		// writes into room_master_table.
		return new RoomOpenDelegate(1, "36c44a94db2585dfcaff2a15fff47b82", "c7e3d3264b8330a1668f382b7095e55c") {
			// Creates the tables and stores the identity hash.
			@Override
			public void createAllTables(@NonNull final SQLiteConnection connection) {
				// The composite key (module, name, ts) lets one name keep several rows that differ
				// only by timestamp.
				SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `kv_entries` (`module` TEXT NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`module`, `name`, `ts`))");
				SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `kv_lru` (`module` TEXT NOT NULL, `day_since_epoch` INTEGER NOT NULL, PRIMARY KEY(`module`))");
				SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// INSERT OR REPLACE keeps a single identity row, so running this again overwrites
				// it instead of adding another.
				SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '36c44a94db2585dfcaff2a15fff47b82')");
			}
			
			// Drops both tables.
			@Override
			public void dropAllTables(@NonNull final SQLiteConnection connection) {
				SQLite.execSQL(connection, "DROP TABLE IF EXISTS `kv_entries`");
				SQLite.execSQL(connection, "DROP TABLE IF EXISTS `kv_lru`");
			}
			
			@Override
			public void onCreate(@NonNull final SQLiteConnection connection) {
			}
			
			@Override
			public void onOpen(@NonNull final SQLiteConnection connection) {
				// Starts change tracking on this connection; the tracker needs this before it can
				// report table changes.
				KVDatabase_Impl.this.internalInitInvalidationTracker(connection);
			}
			
			@Override
			public void onPostMigrate(@NonNull final SQLiteConnection connection) {
			}
			
			@Override
			public void onPreMigrate(@NonNull final SQLiteConnection connection) {
				DBUtil.dropFtsSyncTriggers(connection);
			}
			
			// Compares the expected table layouts with the ones found in the database.
			@Override
			@NonNull
			public RoomOpenDelegate.ValidationResult onValidateSchema(@NonNull final SQLiteConnection connection) {
				final Map<String, TableInfo.Column> entriesColumns = new HashMap<String, TableInfo.Column>(4);
				// Arguments are name, SQL type, not-null, primary-key position (0 when not part of
				// the key), default and created-from flag; positions 1 to 3 must follow the
				// PRIMARY KEY order module, name, ts.
				entriesColumns.put("module", new TableInfo.Column("module", "TEXT", true, 1, null, 1));
				entriesColumns.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, 1));
				entriesColumns.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
				entriesColumns.put("ts", new TableInfo.Column("ts", "INTEGER", true, 3, null, 1));
				final TableInfo expectedEntries = new TableInfo("kv_entries", entriesColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
				final TableInfo foundEntries = TableInfo.read(connection, "kv_entries");
				// Any difference in columns, keys or indices fails with both layouts in the
				// message, and kv_lru is then not checked.
				if(!expectedEntries.equals(foundEntries)) {
					return new RoomOpenDelegate.ValidationResult(false, "kv_entries(org.lansaza.kvdb.KVEntry).\n Expected:\n" + expectedEntries + "\n Found:\n" + foundEntries);
				}
				final Map<String, TableInfo.Column> lruColumns = new HashMap<String, TableInfo.Column>(2);
				lruColumns.put("module", new TableInfo.Column("module", "TEXT", true, 1, null, 1));
				// module alone forms the key, so day_since_epoch has key position 0.
				lruColumns.put("day_since_epoch", new TableInfo.Column("day_since_epoch", "INTEGER", true, 0, null, 1));
				final TableInfo expectedLru = new TableInfo("kv_lru", lruColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
				final TableInfo foundLru = TableInfo.read(connection, "kv_lru");
				if(!expectedLru.equals(foundLru)) {
					return new RoomOpenDelegate.ValidationResult(false, "kv_lru(org.lansaza.kvdb.KVLru).\n Expected:\n" + expectedLru + "\n Found:\n" + foundLru);
				}
				return new RoomOpenDelegate.ValidationResult(true, null);
			}
		};
	}
}
