package org.lansaza.kvdb

import androidx.room.Entity

/**
 * One stored value of a module's named key at time [ts]; a key keeps one row per time.
 */
@Entity(tableName = "kv_entries", primaryKeys = ["module", "name", "ts"])
data class KVEntry(
    val module: String,
    val name: String,
    val value: String,
    val ts: Long
)
