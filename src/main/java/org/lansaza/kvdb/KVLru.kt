package org.lansaza.kvdb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The day (since the epoch) a module was last written; trimming drops the least recent modules first.
 */
@Entity(tableName = "kv_lru")
data class KVLru(
    @PrimaryKey val module: String,
    @ColumnInfo(name = "day_since_epoch") val daySinceEpoch: Int
)
