/*
 * Keeps string values keyed by Uri in a disk LRU cache of at most 5 MB under the app's external
 * cache directory. Both lookup and store turn the Uri into a key with keyFor and open the cache
 * lazily on first use. Both log and swallow every failure, so a miss and an error look the same to
 * callers.
 */
package org.lansaza.lib.loader.caching

import android.content.Context
import android.net.Uri
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.utils.PackageHelper
import org.lansaza.lib.utils.SingletonHolder

class PresetMetadataDiskCache(context: Context) {

    private val diskCache: DiskLruCache by lazy {
        val cacheDir = File(context.externalCacheDir, "loader_metadata")
        // The version code is passed as the cache's app version, so entries written under a
        // different version code are discarded when the cache opens.
        val packageVersion = PackageHelper.getVersionCode(context, context.packageName)
        // The third argument is the number of values per entry, so each entry holds one string,
        // read and written at index 0.
        DiskLruCache.open(cacheDir, packageVersion, cacheVersion, 5L * 1024 * 1024) // 5MB
    }

    fun lookup(uri: Uri): String? {
        val key = keyFor(uri)
        return try {
            diskCache.w(key)?.let { snapshot ->
                snapshot.getString(0)
            }
        } catch (e: Exception) {
            KLog.warnThrowable(getTag(), "Unable to read cache entry $key", e)
            null
        }
    }

    fun store(uri: Uri, value: String) {
        val key = keyFor(uri)
        getTag()
        try {
            // The inner try handles failures while the value is written, and the outer one handles
            // failures from the t call itself; both only log.
            diskCache.t(key)?.let { editor ->
                try {
                    editor.set(0, value)
                    editor.f()
                } catch (e: Exception) {
                    KLog.warnThrowable(getTag(), "Unable to write cache key $key", e)
                } finally {
                    editor.b()
                }
            }
        } catch (e: Exception) {
            KLog.warnThrowable(getTag(), "Unable to edit cache key $key", e)
        }
    }

    /**
     * keyFor masks each hash to 32 bits, so a hash of -1 prints as 4294967295; a missing query
     * hashes to 0, and dots in the authority become underscores.
     */
    companion object : SingletonHolder<PresetMetadataDiskCache, Context>(::PresetMetadataDiskCache) {
        private const val cacheVersion = 1

        // Key made of the authority plus the unsigned hashes of query and path
        private fun keyFor(uri: Uri) = String.format("%s_%010d_%010d",
                uri.authority?.replace('.', '_') ?: "unknown",
                uri.query.hashCode().toLong() and 0x0FFFFFFFFL,
                (uri.path?.hashCode() ?: uri.hashCode()).toLong() and 0x0FFFFFFFFL)

    }
}
