package org.lansaza.kvdb;

import androidx.annotation.o0_2;
import androidx.room.c2_2;
import androidx.room.s0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class KVDatabase_Impl extends KVDatabase {
	
	/**
	 * Volatile so that the unlocked first read in the getters sees a fully built DAO.
	 */
	private volatile EntryDao entryDao;
	private volatile KvLruDao lruDao;
	
	@Override
	@o0_2
	public Set<Class<? extends androidx.room.migration.a_2>> G() {
		return new HashSet<Class<? extends androidx.room.migration.a_2>>();
	}
	
	// Converters needed by each DAO.
	@Override
	@o0_2
	protected Map<Class<?>, List<Class<?>>> J() {
		Map<Class<?>, List<Class<?>>> converters = new HashMap<Class<?>, List<Class<?>>>();
		converters.put(EntryDao.class, KvEntryDaoImpl.getRequiredConverters());
		converters.put(KvLruDao.class, KvLruDaoImpl.getRequiredConverters());
		return converters;
	}
	
	// Clears both tables.
	@Override
	public void k() {
		super.c0(false, "kv_entries", "kv_lru");
	}
	
	// Tracks changes on both tables.
	@Override
	@o0_2
	protected s0_2 q() {
		// Both maps are empty because there are no shadow tables or views, only the two named
		// tables.
		HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
		HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
		return new s0_2(this, shadowTablesMap, viewTables, "kv_entries", "kv_lru");
	}
	
	@Override
	public EntryDao getEntryDao() {
		// Double-checked locking: the lock is taken only while the field is null, and the re-read
		// inside it stops two racing callers from building two DAOs.
		EntryDao dao = this.entryDao;
		if(dao != null) {
			return dao;
		}
		else {
			synchronized(this) {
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
		// Same double-checked pattern as getEntryDao.
		KvLruDao dao = this.lruDao;
		if(dao != null) {
			return dao;
		}
		else {
			synchronized(this) {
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
	@o0_2
	public List<androidx.room.migration.b_2> u(@o0_2 final Map<Class<? extends androidx.room.migration.a_2>, androidx.room.migration.a_2> autoMigrationSpecs) {
		return new ArrayList<androidx.room.migration.b_2>();
	}
	
	@Override
	@o0_2
	protected c2_2 r() {
		// The first hash must equal the one written into room_master_table below. Keep the two in
		// step whenever the tables change.
		return new c2_2(1, "36c44a94db2585dfcaff2a15fff47b82", "c796ec36afcae73589128637cd50ebda") {
			// Creates the tables and stores the identity hash.
			@Override
			public void a(@o0_2 final e4.c_2 connection) {
				// The key spans module, name and ts, so one module and name pair can hold many
				// rows that differ only by timestamp.
				e4.b_2.a(connection, "CREATE TABLE IF NOT EXISTS `kv_entries` (`module` TEXT NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`module`, `name`, `ts`))");
				// Keyed by module alone, so there is at most one row per module.
				e4.b_2.a(connection, "CREATE TABLE IF NOT EXISTS `kv_lru` (`module` TEXT NOT NULL, `day_since_epoch` INTEGER NOT NULL, PRIMARY KEY(`module`))");
				e4.b_2.a(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// The fixed id 42 with INSERT OR REPLACE keeps a single hash row no matter how
				// often this runs.
				e4.b_2.a(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '36c44a94db2585dfcaff2a15fff47b82')");
			}
			
			// Drops both tables.
			@Override
			public void b(@o0_2 final e4.c_2 connection) {
				e4.b_2.a(connection, "DROP TABLE IF EXISTS `kv_entries`");
				e4.b_2.a(connection, "DROP TABLE IF EXISTS `kv_lru`");
			}
			
			@Override
			public void f(@o0_2 final e4.c_2 connection) {
			}
			
			@Override
			public void g(@o0_2 final e4.c_2 connection) {
				KVDatabase_Impl.this.V(connection);
			}
			
			@Override
			public void h(@o0_2 final e4.c_2 connection) {
			}
			
			@Override
			public void i(@o0_2 final e4.c_2 connection) {
				androidx.room.util.c_2.b(connection);
			}
			
			// Compares the expected table layouts with the ones found in the database.
			@Override
			@o0_2
			public c2_2.a_2 j(@o0_2 final e4.c_2 connection) {
				final Map<String, androidx.room.util.w_2.a_2> entriesColumns = new HashMap<String, androidx.room.util.w_2.a_2>(4);
				// The numbers 1, 2 and 3 follow module, name and ts in the PRIMARY KEY clause
				// above. Value is outside the key and gets 0.
				entriesColumns.put("module", new androidx.room.util.w_2.a_2("module", "TEXT", true, 1, null, 1));
				entriesColumns.put("name", new androidx.room.util.w_2.a_2("name", "TEXT", true, 2, null, 1));
				entriesColumns.put("value", new androidx.room.util.w_2.a_2("value", "TEXT", true, 0, null, 1));
				entriesColumns.put("ts", new androidx.room.util.w_2.a_2("ts", "INTEGER", true, 3, null, 1));
				final androidx.room.util.w_2 expectedEntries = new androidx.room.util.w_2("kv_entries", entriesColumns, new HashSet<androidx.room.util.w_2.d_2>(0), new HashSet<androidx.room.util.w_2.e_2>(0));
				final androidx.room.util.w_2 foundEntries = androidx.room.util.w_2.a(connection, "kv_entries");
				// Returns at the first mismatch, so kv_lru is not checked when kv_entries differs.
				if(!expectedEntries.equals(foundEntries)) {
					return new c2_2.a_2(false, "kv_entries(org.lansaza.kvdb.KVEntry).\n Expected:\n" + expectedEntries + "\n Found:\n" + foundEntries);
				}
				final Map<String, androidx.room.util.w_2.a_2> lruColumns = new HashMap<String, androidx.room.util.w_2.a_2>(2);
				lruColumns.put("module", new androidx.room.util.w_2.a_2("module", "TEXT", true, 1, null, 1));
				lruColumns.put("day_since_epoch", new androidx.room.util.w_2.a_2("day_since_epoch", "INTEGER", true, 0, null, 1));
				final androidx.room.util.w_2 expectedLru = new androidx.room.util.w_2("kv_lru", lruColumns, new HashSet<androidx.room.util.w_2.d_2>(0), new HashSet<androidx.room.util.w_2.e_2>(0));
				final androidx.room.util.w_2 foundLru = androidx.room.util.w_2.a(connection, "kv_lru");
				if(!expectedLru.equals(foundLru)) {
					return new c2_2.a_2(false, "kv_lru(org.lansaza.kvdb.KVLru).\n Expected:\n" + expectedLru + "\n Found:\n" + foundLru);
				}
				return new c2_2.a_2(true, null);
			}
		};
	}
}
