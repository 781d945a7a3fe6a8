package org.lansaza.kvdb;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import org.jetbrains.annotations.NotNull;

/**
 * The version here must match the version number passed to RoomOpenDelegate in KVDatabase_Impl.createOpenDelegate.
 */
@Database(entities = {KVEntry.class, KVLru.class}, version = 1, exportSchema = false)
public abstract class KVDatabase extends RoomDatabase {
	
	@NotNull
	public abstract EntryDao getEntryDao();

	@NotNull
	public abstract KvLruDao getLruDao();
}
