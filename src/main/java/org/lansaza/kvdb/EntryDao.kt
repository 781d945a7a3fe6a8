/*
 * Room DAO over kv_entries, which holds a history of values per module and key, ordered by ts.
 * Reads fetch a value by recency offset, by nearest time, or as the newest row of each key.
 * saveAndTrim inserts a row and then caps the whole table, deleting rows of the least recently
 * written modules first. countEntriesByName and deleteEntries let a caller cap the rows of a
 * single key.
 */
package org.lansaza.kvdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface EntryDao {

    /**
     * Counts rows across all modules; trimTotal compares this count with its cap.
     */
    @Query("SELECT COUNT(*) FROM kv_entries")
    suspend fun getEntryCount(): Int

    /**
     * Sorted by key, and newest first within each key.
     */
    @Query("SELECT * FROM kv_entries WHERE module = :module ORDER BY name ASC, ts DESC")
    suspend fun getEntriesByModule(module: String): List<KVEntry>

    /**
     * The closest time wins; on a tie the later row wins. With rows at 100 and 300 and ts 200,
     * both are 100 away, and ts DESC picks 300.
     */
    @Query("SELECT value FROM kv_entries WHERE module = :module AND name = :name ORDER BY ABS(ts - :ts) ASC, ts DESC LIMIT 1")
    suspend fun getValueAtTime(module: String, name: String, ts: Long): String?

    @Query("SELECT value FROM kv_entries WHERE module = :module AND name = :name ORDER BY ts DESC LIMIT 1 OFFSET :index")
    suspend fun getValueAtIndex(module: String, name: String, index: Int): String?

    @Query("SELECT * FROM kv_entries WHERE module = :module AND name = :name ORDER BY ts DESC LIMIT 1")
    suspend fun getLatestEntry(module: String, name: String): KVEntry?

    @Query("DELETE FROM kv_entries WHERE (module, name, ts) IN (SELECT kv.module, kv.name, kv.ts FROM kv_entries kv JOIN kv_lru lru ON kv.module = lru.module ORDER BY lru.day_since_epoch ASC, kv.ts ASC LIMIT :rowsToDelete)")
    suspend fun trimOldestRows(rowsToDelete: Int)

    /**
     * REPLACE makes a second write with the same module, key and ts overwrite the existing row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveEntry(entity: KVEntry)

    /**
     * Newest first. A limit of 0 gives an empty list.
     */
    @Query("SELECT * FROM kv_entries WHERE module = :module AND name = :name ORDER BY ts DESC LIMIT :limit")
    suspend fun getEntriesLimit(module: String, name: String, limit: Int): List<KVEntry>

    /** Saves the entry, then trims the table to [maxTotal] rows, in one transaction. */
    @Transaction
    suspend fun saveAndTrim(entry: KVEntry, maxTotal: Int) {
        // Inserting first makes the new row count toward the total that trimTotal checks.
        saveEntry(entry)
        trimTotal(maxTotal)
    }

    /**
     * Joins each key's largest ts back to its rows, giving the newest row of every key. The WHERE
     * fixes module, so grouping by name alone is enough.
     */
    @Query("SELECT kv.* FROM kv_entries AS kv INNER JOIN (SELECT module, name, MAX(ts) AS maxTs FROM kv_entries WHERE module = :module GROUP BY name) AS grouped ON kv.module = grouped.module AND kv.name = grouped.name AND kv.ts = grouped.maxTs")
    suspend fun getLatestEntriesByModule(module: String): List<KVEntry>

    /** Drops the least recently used rows above [maxTotal]. */
    @Transaction
    suspend fun trimTotal(maxTotal: Int) {
        // Suppose count is 20005 and maxTotal is 20000: then 5 rows are deleted.
        val count = getEntryCount()
        if (count > maxTotal) {
            // Rows are chosen by their module's kv_lru day, then by age. The inner join never
            // selects rows of a module that has no kv_lru row.
            trimOldestRows(count - maxTotal)
        }
    }

    /** Deletes the [limit] oldest rows of one key. */
    @Query("DELETE FROM kv_entries WHERE module = :module AND name = :name AND ts IN (SELECT ts FROM kv_entries WHERE module = :module AND name = :name ORDER BY ts ASC LIMIT :limit)")
    suspend fun deleteEntries(module: String, name: String, limit: Int)

    /**
     * The caller subtracts its per-key cap from this count to get how many oldest rows to pass to
     * deleteEntries.
     */
    @Query("SELECT COUNT(*) FROM kv_entries WHERE module = :module AND name = :name")
    suspend fun countEntriesByName(module: String, name: String): Int
}
