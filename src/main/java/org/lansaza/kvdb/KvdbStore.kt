package org.lansaza.kvdb

import android.content.Context
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit

/**
 * Blocking facade over the key/value history database, as the parser and the preset use it:
 * one store per module (a globals module id), each key keeping its values over time.
 */
class KvdbStore(context: Context) {
    private val db: KVDatabase = database(context)

    /** Opens an editor that writes the keys of [module]. */
    fun edit(module: String): KvdbEditor = KvdbEditor(db, module)

    companion object {
        /** Rows kept per key; the parser reads indexes below this as history positions. */
        const val MAX_ENTRIES_PER_KEY = 1000

        /** Rows kept in the whole table; the least recently written modules go first. */
        const val MAX_ENTRIES_TOTAL = 20000

        @Volatile
        private var instance: KVDatabase? = null

        @JvmStatic
        fun database(context: Context): KVDatabase = instance ?: synchronized(this) {
            instance ?: DatabaseModule.INSTANCE.provideDatabase(context).also { instance = it }
        }

        @JvmStatic
        fun today(now: Long = System.currentTimeMillis()): Int = TimeUnit.MILLISECONDS.toDays(now).toInt()
    }
}

class KvdbEditor internal constructor(private val db: KVDatabase, private val module: String) {

    /**
     * Stores [value] as the newest value of [key]. The duration is how long the caller restores the
     * value; history rows are kept by count, so it is not stored.
     */
    @Suppress("UNUSED_PARAMETER")
    fun put(key: String, value: String, duration: Long) {
        val now = System.currentTimeMillis()
        runBlocking {
            val entries = db.getEntryDao()
            db.getLruDao().saveLru(KVLru(module, KvdbStore.today(now)))
            entries.saveAndTrim(KVEntry(module, key, value, now), KvdbStore.MAX_ENTRIES_TOTAL)
            val extra = entries.countEntriesByName(module, key) - KvdbStore.MAX_ENTRIES_PER_KEY
            if (extra > 0) entries.deleteEntries(module, key, extra)
        }
    }
}

class KeyValueStoreFactory(private val context: Context) {
    fun getStore(module: String): KeyValueStore = KeyValueStore(KvdbStore.database(context), module)
}

class KeyValueStore internal constructor(private val db: KVDatabase, private val module: String) {

    /** Value of [key] [index] writes ago (0 is the newest), or null. */
    fun getHistoryAt(key: String, index: Int): String? =
        runBlocking { db.getEntryDao().getValueAtIndex(module, key, index) }

    /** Value of [key] stored nearest to [ts] (millis), or null. */
    fun getHistoryAtTime(key: String, ts: Long): String? =
        runBlocking { db.getEntryDao().getValueAtTime(module, key, ts) }
}
