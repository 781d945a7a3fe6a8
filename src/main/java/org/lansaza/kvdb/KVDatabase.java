package org.lansaza.kvdb;

import androidx.room.o_2;
import androidx.room.u1_2;

import org.jetbrains.annotations.NotNull;

/**
 * The version here must match the version number passed to c2_2 in KVDatabase_Impl.r.
 */
@o_2(entities = {KVEntry.class, KVLru.class}, version = 1, exportSchema = false)
public abstract class KVDatabase extends u1_2 {
	
	@NotNull
	public abstract EntryDao getEntryDao();

	@NotNull
	public abstract KvLruDao getLruDao();
}
