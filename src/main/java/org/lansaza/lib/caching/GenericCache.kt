package org.lansaza.lib.caching

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import com.bumptech.glide.disklrucache.DiskLruCache
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.lansaza.lib.KLog
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.extensions.classTag
import org.lansaza.lib.extensions.toCacheKey

/**
 * Generic single-entry disk cache backed by [DiskLruCache].
 *
 * Each cached resource is stored under its own [String] key derived from
 * [org.lansaza.lib.extensions.toCacheKey], and only the binary file contents are
 * cached (no URI, mimetype, etc.).
 */
class GenericCache private constructor(
    file: File,
    maxSize: Long
) : Closeable {
    private val diskCache: DiskLruCache = DiskLruCache.open(
        file,
        APP_VERSION,
        VALUE_COUNT,
        maxSize
    )

    /**
     * Returns a cached file for the given [key], or null if not cached.
     *
     * @param key application-level key.
     */
    fun getCachedFile(key: String): File? {
        val cacheKey = key.toCacheKey()
        try {
            // Any IOException during lookup is treated as a cache miss.
            diskCache.get(cacheKey)?.let { entry ->
                return entry.getFile(ENTRY_INDEX)
            }
        } catch (_: IOException) {
            // Ignore
        }
        return null
    }

    override fun close() {
        diskCache.close()
    }

    /** Returns the last modified time of a cached file for the given [key] */
    fun getLastModified(key: String): Long {
        val cacheKey = key.toCacheKey()
        // Unlike getCachedFile, an IOException from this lookup is not caught.
        val entry = diskCache.get(cacheKey)
        entry?.getFile(ENTRY_INDEX)?.let {
            return it.lastModified()
        }
        // 0 means the key is not cached.
        return 0L
    }

    /**
     * Caches a DocumentFile under the given [key], and returns the cached file, or null if failed
     *
     * @param context Android context used to open the source stream
     * @param key Application-level key for the document
     * @param document Source DocumentFile
     * @return Cached file, or null if failure
     */
    fun cacheDocument(context: Context, key: String, document: DocumentFile): File? {
        val cacheKey = key.toCacheKey()
        var editor: DiskLruCache.Editor? = null
        try {
            editor = diskCache.edit(cacheKey)
            if (editor == null) {
                return null
            }
            val outFile = editor.getFile(ENTRY_INDEX)
            // Both streams are closed by use, even when the copy throws.
            context.contentResolver.openInputStream(document.uri)?.use { input ->
                FileOutputStream(outFile).use { output ->
                    input.copyTo(output)
                }
            }
            editor.commit()
            // Returns the file of the committed entry, read back through the cache.
            return diskCache.get(cacheKey).getFile(ENTRY_INDEX)
        } catch (e: IOException) {
            KLog.warnWithError(classTag(), "Cache set failed for $key / $cacheKey", e)
        } catch (e: SecurityException) {
            KLog.warnWithError(classTag(), "Cache set failed for $key / $cacheKey", e)
        }
        // Reached only after a failure; aborting releases the pending edit so the key can be
        // edited again.
        try {
            editor?.abort()
        } catch (_: Exception) {
            // Ignore
        }
        return null
    }

    companion object {
        /**
         * Changing this makes DiskLruCache discard the existing cache contents on open.
         */
        private const val APP_VERSION = 2
        /**
         * Only the raw file is stored, in slot ENTRY_INDEX.
         */
        private const val VALUE_COUNT = 1
        private const val ENTRY_INDEX = 0
        /**
         * 100 * 1024 * 1024 = 104,857,600 bytes before least recently used entries are evicted.
         */
        private const val MAX_SIZE_BYTES = 100 * 1024 * 1024L

        private var instance: GenericCache? = null

        @JvmStatic
        @Throws(IOException::class)
        fun getInstance(context: Context): GenericCache {
            // One shared instance per process, created on first call; a failure to open the cache
            // propagates as IOException.
            synchronized(classTag()) {
                if (instance == null) {
                    val cacheDir = KustomAppUtils.getGenericDir(context)
                    instance = GenericCache(cacheDir, MAX_SIZE_BYTES)
                }
                return instance!!
            }
        }
    }
}
