/*
 * Keeps one string per URI in a disk LRU cache under the external cache directory, shared through
 * the companion's singleton holder. The cache opens on first use, and cache errors are logged and
 * swallowed, so callers see either a value or null.
 */
package org.lansaza.lib.loader.caching

import android.content.Context
import android.net.Uri
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.SingletonHolder

class MetadataCache(context: Context) {

    /**
     * Underlying disk cache, opened when first accessed
     */
    private val diskCache by lazy {
        val file = File(context.externalCacheDir, "loader_metadata")
        // 5 MB max size
        DiskLruCache.open(file, PackageUtils.getVersionCode(context, context.packageName), VALUE_COUNT, 5242880L)
    }

    companion object Factory : SingletonHolder<MetadataCache, Context>(::MetadataCache) {

        /**
         * Each entry holds one value, which read and write address as index 0.
         */
        private const val VALUE_COUNT: Int = 1

        /**
         * Returns a cache key derived from the URI's authority (dots replaced by underscores),
         * the query hash and the path hash, both as unsigned decimal numbers.
         */
        private fun keyFor(uri: Uri): String {
            val authority = uri.authority?.replace('.', '_') ?: "unknown"
            val queryHash = (uri.query?.hashCode() ?: 0).toLong() and 0xffff_ffffL
            val pathHash = (uri.path?.hashCode() ?: uri.hashCode()).toLong() and 0xffff_ffffL
            // Both hashes are masked to unsigned 32-bit values and padded to ten digits; e.g.
            // authority "a.b", no query and a path hashing to -1 give "a_b_0000000000_4294967295".
            return String.format("%s_%010d_%010d", authority, queryHash, pathHash)
        }
    }

    fun read(uri: Uri): String? {
        val key = keyFor(uri)
        return try {
            val snapshot = diskCache.get(key)
            snapshot?.getString(0)
        } catch (e: Exception) {
            KLog.warnWithError(tag(), "Unable to read cache entry $key", e)
            null
        }
    }

    /**
     * If edit returns null, as it does while another edit of the same key is open, nothing is
     * written.
     */
    fun write(uri: Uri, value: String) {
        val key = keyFor(uri)
        tag()
        try {
            diskCache.edit(key)?.let { editor ->
                try {
                    editor.set(0, value)
                    editor.commit()
                } catch (e: Exception) {
                    KLog.warnWithError(tag(), "Unable to write cache key $key", e)
                } finally {
                    // Discards the pending edit if set or commit threw, and does nothing after a
                    // successful commit.
                    editor.abortUnlessCommitted()
                }
            }
        } catch (e: Exception) {
            KLog.warnWithError(tag(), "Unable to edit cache key $key", e)
        }
    }
}
