/*
 * Keeps a disk cache of KFile contents, storing per key the data file plus five metadata strings
 * (id, source URI, mime type or source, length, write time). resolve returns the cached data file
 * or, when asked, calls downloadToCache, while isExpired and getTimestamp go through lookupEntry,
 * which memoizes a CacheEntry per key in the shared entryCache, tied to the data file's
 * modification time. A failed download records a RetryBackoff in failureBackoffs, which blocks new
 * downloads of that key until its delay passes or clearFailures runs. preload unpacks a zip
 * archive so each member is cached under its own key.
 */
package org.lansaza.lib.caching

import android.content.Context
import android.net.Uri
import android.util.LruCache
import com.bumptech.glide.disklrucache.DiskLruCache
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.math.pow
import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils
import org.apache.commons.lang3.StringUtils
import org.lansaza.config.BuildEnv
import org.lansaza.config.DebugConfig
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KFile
import org.lansaza.lib.KLog
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.extensions.classTag
import org.lansaza.lib.utils.PackageUtils

class KFileCache private constructor(
    directory: File,
    maxSize: Long
) : Closeable {

    /**
     * Each key holds VALUE_COUNT values laid out by the INDEX_ constants, with index 0 as the data
     * file.
     */
    private val diskCache: DiskLruCache = DiskLruCache.open(
        directory,
        APP_VERSION,
        VALUE_COUNT,
        maxSize
    )

    /**
     * Returns null when the disk value is missing or its data file has timestamp 0, and then also
     * drops the memoized entry. A memoized CacheEntry is reused only while its lastModified
     * matches the file; rewriting the data file changes the timestamp, so a new CacheEntry is
     * built and its expired flag starts over. An IOException from the disk cache yields null.
     */
    private fun lookupEntry(kFile: KFile): CacheEntry? {
        val cacheKey = kFile.toCacheKey()
        return try {
            // Get cache value and the timestamp of its data file
            val value = diskCache.get(cacheKey)
            val lastModified = lastModifiedOf(value)
            if (lastModified != 0L) {
                // Use or create a new cache entry from the value
                var entry = entryCache[cacheKey]
                if (entry == null || entry.lastModified != lastModified) {
                    // value is non-null here because lastModifiedOf returns 0 for a null value.
                    entry = CacheEntry(value!!, lastModified)
                    entryCache.put(cacheKey, entry)
                }
                entry
            } else {
                // Invalid disk value, remove any entry from the cache
                entryCache.remove(cacheKey)
                null
            }
        } catch (_: IOException) {
            null
        }
    }

    /**
     * A memoized entry is used without rereading the disk timestamp; only on a miss does
     * lookupEntry read the disk. A missing entry counts as not expired, since == true turns null
     * into false.
     */
    fun isExpired(context: Context, kFile: KFile): Boolean {
        val cacheKey = kFile.toCacheKey()
        // Use cached in-memory entry if available
        entryCache[cacheKey]?.apply {
            return checkExpired(context)
        }
        // Otherwise load the entry from the disk cache
        return lookupEntry(kFile)?.checkExpired(context) == true
    }

    fun downloadToCache(context: Context, kFile: KFile): File? {
        var inStream: InputStream? = null
        val cacheKey = kFile.toCacheKey()
        var editor: DiskLruCache.Editor? = null
        try {
            // Skips the download while this key's backoff has not reached its retry time; right
            // after a first failure this returns null for about 2 seconds.
            if (failureBackoffs.containsKey(cacheKey) && !failureBackoffs[cacheKey]!!.isExpired) {
                return null
            }
            // Null when no editor can be obtained for this key, for example while another edit of
            // it is open.
            editor = diskCache.edit(cacheKey) ?: return null

            val cachedFile = editor.getFile(INDEX_DATA)
            val dataStream = kFile.openStream(context)
            inStream = dataStream.stream
            // Data goes into the editor's file, so it becomes visible under the key only after
            // commit.
            FileUtils.copyInputStreamToFile(inStream, cachedFile)
            try {
                inStream.close()
            } catch (_: Exception) {
            }

            // Every remaining index is filled so all six values of the entry are written before
            // commit.
            editor.set(INDEX_ID, kFile.uriString)
            editor.set(INDEX_URI, dataStream.uriString)
            editor.set(INDEX_SOURCE, dataStream.mimeType)
            editor.set(INDEX_LENGTH, dataStream.length.toString())
            editor.set(INDEX_TIMESTAMP, System.currentTimeMillis().toString())
            editor.commit()
            // Success clears the backoff and drops the memoized entry so the next lookup rebuilds
            // it from the new metadata.
            failureBackoffs.remove(cacheKey)
            entryCache.remove(cacheKey)
            return diskCache[cacheKey].getFile(INDEX_DATA)
        } catch (e: IOException) {
            // The first failure creates a backoff with 1 attempt (2 s wait); each later one bumps
            // attempts, doubling the wait to 4 s, 8 s and so on.
            if (!failureBackoffs.containsKey(cacheKey)) {
                failureBackoffs[cacheKey] = RetryBackoff()
            } else {
                failureBackoffs[cacheKey]!!.recordFailure()
            }
            KLog.warn(
                classTag(),
                "Cache get failed for $cacheKey: ${e.message}, retry: ${failureBackoffs[cacheKey]?.retrySeconds} secs"
            )
        }
        // Reached only after a failure; aborting discards the partial write so the key keeps its
        // previously committed value, if any.
        try {
            editor?.abort()
            inStream?.close()
        } catch (_: Exception) {
            // Ignore
        }
        return null
    }

    /**
     * Resolves cache file for the given [KFile].
     * Data is cached again when [checkExpired] is set and the entry is missing or expired,
     * or when the cache is bypassed.
     *
     * @return Cached file, or null
     */
    fun resolve(context: Context, kFile: KFile, checkExpired: Boolean): File? {
        val cacheKey = kFile.toCacheKey()
        val forceReload =
            BuildEnv.isDevBuild() && DebugConfig.getInstance(context).isCacheBypassed
        if (forceReload) {
            KLog.info(classTag(), "Ignoring cache for $kFile")
        }
        try {
            val value = diskCache[cacheKey]
            // Returns the cached file when not bypassed, present, and either expiry is not
            // requested or not expired. With checkExpired false a present value is returned even
            // if stale, and a missing one gives null without any download.
            if (!forceReload && value != null && !(checkExpired && isExpired(
                    context,
                    kFile
                ))
            ) {
                return value.getFile(INDEX_DATA)
            }
            // Reached on a miss or an expired entry; downloads only when expiry checking or the
            // dev-build bypass asks for fresh data.
            if (checkExpired || forceReload) {
                return downloadToCache(context, kFile)
            }
        } catch (e: IOException) {
            // Ignore
        }
        return null
    }

    /**
     * Returns timestamp for the cached file
     */
    fun getTimestamp(kFile: KFile): Long {
        // The memoized entry is preferred; 0 means nothing is cached or the data file has no
        // timestamp.
        val entry = entryCache[kFile.toCacheKey()]
            ?: lookupEntry(kFile)
        return entry?.lastModified ?: 0
    }

    /**
     * Preload a preset archive into the cache, caching each of its entries
     */
    fun preload(context: Context, kFile: KFile) {
        // baseFile keeps only authority and archive, naming the archive itself; the variant path
        // appended below names the member whose cache state decides whether the whole archive is
        // unpacked again.
        val baseFile = KFile.Builder()
            .setAuthority(kFile.authority)
            .setArchive(kFile.archive)
            .build()
        val cacheSet = mutableListOf<KFile>()
        lookupEntry(
            KFile.Builder(baseFile)
                .appendPath(PresetVariant.variantOf(baseFile.uriString).toPath())
                .build()
        ).also { entry ->
            if (entry == null || entry.checkExpired(context)) {
                KLog.infoFormat(
                    classTag(),
                    "Preload: %s [%s]", kFile, if (entry == null) "new" else "expired"
                )
                // Preset not cached or expired. Explode it into the cache
                var editor: DiskLruCache.Editor? = null
                var zipInputStream: ZipInputStream? = null
                try {
                    val dataStream = baseFile.openStream(context)
                    zipInputStream = ZipInputStream(dataStream.stream)
                    // Each zip member is cached under its own key, with metadata taken from the
                    // given kFile and the archive stream rather than from the member.
                    var entry: ZipEntry? = zipInputStream.nextEntry
                    while (entry != null) {
                        val entryKFile = KFile.Builder(baseFile).appendPath(entry.name).build()
                        // Members of the default variant are collected and preloaded after the
                        // loop.
                        if (PresetVariant.variantOf(entryKFile.uriString) == PresetVariant.defaultVariant()) {
                            cacheSet += entryKFile
                        }
                        val cacheKey = entryKFile.toCacheKey()
                        editor = diskCache.edit(cacheKey)
                        if (editor != null) {
                            val cachedFile = editor.getFile(INDEX_DATA)
                            // IOUtils.copy stops at the end of the current zip member, so the
                            // stream stays positioned for nextEntry.
                            FileUtils.openOutputStream(cachedFile)
                                .use { outStream -> IOUtils.copy(zipInputStream, outStream) }
                            editor.set(INDEX_ID, kFile.uriString)
                            editor.set(INDEX_URI, dataStream.uriString)
                            editor.set(INDEX_SOURCE, dataStream.mimeType)
                            editor.set(INDEX_LENGTH, dataStream.length.toString())
                            editor.set(INDEX_TIMESTAMP, System.currentTimeMillis().toString())
                            editor.commit()
                        }
                        // Drops any memoized entry so its metadata and expiry flag are rebuilt
                        // from the new file.
                        entryCache.remove(cacheKey)
                        entry = zipInputStream.nextEntry
                    }
                } catch (e: IOException) {
                    KLog.warnWithError(classTag(), "Unable to read data from preset: $baseFile", e)
                }
                // editor holds the last one opened; aborting it covers a copy interrupted by an
                // IOException.
                try {
                    editor?.abort()
                } catch (_: Exception) {
                }
                try {
                    zipInputStream?.close()
                } catch (_: Exception) {
                }
            }
        }

        // Each collected member goes back through preload, which rebuilds baseFile from that
        // member's authority and archive.
        for (cacheFile in cacheSet) {
            preload(context, cacheFile)
        }
    }

    fun isRetryAllowed(kFile: KFile): Boolean {
        val cacheKey = kFile.toCacheKey()
        // True when no failure is recorded for the key or its retry time has passed.
        return !failureBackoffs.containsKey(cacheKey) || failureBackoffs[cacheKey]?.isExpired ?: false
    }

    /**
     * Drops the cached copy of [kFile], so it is read again from its source
     */
    fun remove(kFile: KFile) {
        // Clears both the disk value and the memoized entry, so neither the timestamp nor the
        // expired flag survives.
        val cacheKey = kFile.toCacheKey()
        try {
            diskCache.remove(cacheKey)
        } catch (_: IOException) {
        }
        entryCache.remove(cacheKey)
    }

    override fun close() {
        diskCache.close()
    }

    /**
     * Cache entry helper class
     */
    private class CacheEntry(
        entry: DiskLruCache.Value,
        val lastModified: Long
    ) {
        /**
         * Fields are read once from the disk value at construction; size falls back to 0 when the
         * length string is missing or not a number, and uri is null when blank.
         */
        private val key: String = entry.getString(INDEX_ID)
        val kFile: KFile by lazy { KFile.Builder(key).build() }
        private val size: Long = entry.getString(INDEX_LENGTH)?.toLongOrNull() ?: 0
        private val uri = entry.getString(INDEX_URI)?.takeIf { it.isNotBlank() }?.let { Uri.parse(it) }
        private val source: String = entry.getString(INDEX_SOURCE)
        /**
         * Once set, expiry sticks to this object; it resets only when lookupEntry replaces the
         * entry after the data file's timestamp changes or the entry is removed.
         */
        private var isExpired: Boolean = false

        fun checkExpired(context: Context): Boolean {
            if (isExpired) {
                return true
            }

            // If there is a source uri, compare the cached size with the current file size
            if (uri != null) {
                // With a source URI, the entry expires when the stored length is below the
                // source's current size, e.g. 1000 cached against 1200 now; an equal or smaller
                // current size keeps it fresh.
                val fileSize = kFile.getSize(context)
                if (size < fileSize) {
                    isExpired = true
                }
                return isExpired
            }

            // Otherwise compare the cached size with the source package version code
            if (!StringUtils.isBlank(source) && size != 0L) {
                // Without a URI, the stored length is compared with the version code of the
                // package named in source: stored 10 against version 12 expires, and a version
                // code of 0 never does.
                val versionCode = PackageUtils.getVersionCode(context, source)
                if (versionCode != 0 && size < versionCode) {
                    isExpired = true
                }
                return isExpired
            }
            // No URI and a blank source or zero length: the entry is never reported expired.
            return false
        }
    }


    /**
     * Prevents too many retries when a file fails to download. This object implements
     * an exponential backoff.
     */
    private class RetryBackoff {
        /**
         * Starts at 1 because the object is created on the first failure; the wait is 1000 *
         * 2^attempts ms, so 2000 ms, then 4000 ms after the next recordFailure.
         */
        private var attempts = 1
        private var lastFailure = System.currentTimeMillis()
        val retryTime: Long
            get() = lastFailure + 1000 * 2.0.pow(attempts.toDouble()).toInt()
        /**
         * Same delay in whole seconds, used in the warning log: 2000 / 1000 = 2.
         */
        val retrySeconds: Int
            get() = 1000 * 2.0.pow(attempts.toDouble()).toInt() / MILLIS_PER_SECOND

        fun recordFailure() {
            lastFailure = System.currentTimeMillis()
            attempts++
        }

        /**
         * True once the current time is past lastFailure plus the delay.
         */
        val isExpired: Boolean
            get() = System.currentTimeMillis() > retryTime
    }

    companion object {
        private const val APP_VERSION = 2
        private const val VALUE_COUNT = 6
        private const val MILLIS_PER_SECOND = 1000
        private const val MAX_SIZE_BYTES =
            100 * 1024 * 1024.toLong() // 100Mb max in KFile FS cache

        private const val INDEX_DATA = 0
        private const val INDEX_ID = 1
        private const val INDEX_URI = 2
        private const val INDEX_SOURCE = 3
        private const val INDEX_LENGTH = 4
        private const val INDEX_TIMESTAMP = 5

        private var self: KFileCache? = null
        /**
         * Backoffs and memoized entries live in the companion, so they are shared process-wide.
         */
        private val failureBackoffs =
            ConcurrentHashMap<String, RetryBackoff>()

        /**
         * Holds at most 200 CacheEntry objects, evicting the least recently used.
         */
        private val entryCache = LruCache<String, CacheEntry>(200)

        @JvmStatic
        @Throws(IOException::class)
        operator fun get(context: Context): KFileCache {
            // Lazily opens the single instance under a lock; an IOException from opening the disk
            // cache propagates and leaves self null, so a later call tries again.
            synchronized(classTag()) {
                if (self == null) {
                    val cacheDir = KustomAppUtils.getKfilesDir(context)
                    self = KFileCache(cacheDir, MAX_SIZE_BYTES)
                }
            }
            return self!!
        }

        /**
         * Index 0 is INDEX_DATA. A missing file gives 0 from File.lastModified, which lookupEntry
         * treats as no entry.
         */
        private fun lastModifiedOf(value: DiskLruCache.Value?): Long {
            val lastModified = value?.getFile(0)?.let {
                try {
                    it.lastModified()
                } catch (e: Exception) {
                    KLog.warnWithError(classTag(), "Unable to check file last modified", e)
                    return 0L
                }
            } ?: 0L
            return lastModified
        }

        /**
         * Clear all previous failures, allowing trying to download again any resource
         */
        @JvmStatic
        fun clearFailures() {
            // Only backoffs are cleared; cached data and memoized entries stay.
            failureBackoffs.clear()
        }
    }
}
