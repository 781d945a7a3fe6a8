/*
 * Serves KFile references as local files through KFileCache, resolving relative references against
 * a space and extra files first. Resolution happens at most once per instance, under a lock, and
 * the result is kept in processedFile. Until then, isCached and isAvailable return true without
 * touching the cache. Afterwards they ask KFileCache about the resolved file and turn IOExceptions
 * into false.
 */
package org.lansaza.lib.content.source

import android.content.Context
import java.io.File
import java.io.IOException
import org.lansaza.config.SpaceId
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.caching.KFileCache
import org.lansaza.lib.extensions.appendIf

/**
 * A [ContentSource] for [KFile]s.
 */
class ProcessedFileSource private constructor(
    location: String,
    private val source: KFile,
    private val space: SpaceId? = null,
    private val extras: Array<KFile> = emptyArray()
) : ContentSource<File>(location) {

    private var processedFile: KFile? = null

    private fun getProcessedFile(context: Context): KFile  {
        synchronized(this) {
            return this.processedFile ?: run {
                if (source.isRelative) {
                    // If resolve returns null, the unresolved source is used instead, and that
                    // fallback is cached too.
                    val resolved = source.resolve(context, space, *extras) ?: source
                    this.processedFile = resolved
                    resolved
                } else {
                    this.processedFile = source
                    source
                }
            }
        }
    }

    override fun getType() = File::class.java

    override fun hasContent(context: Context) = true

    override fun isCached(context: Context): Boolean {
        if (processedFile == null) {
            return true
        }
        return try {
            KFileCache[context].isExpired(context, getProcessedFile(context))
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Returns KFileCache's timestamp for the resolved file, or 0 when the lookup throws an
     * IOException. Calling it triggers resolution.
     */
    override fun getSize(context: Context) : Long {
        return try {
            return KFileCache[context].getTimestamp(getProcessedFile(context))
        } catch (e: IOException) {
            0
        }
    }

    override fun isAvailable(context: Context): Boolean {
        if (processedFile == null) {
            return true
        }
        return try {
            KFileCache[context].isRetryAllowed(getProcessedFile(context))
        } catch (e: IOException) {
            false
        }
    }

    override fun isRemote(): Boolean {
        return false
    }

    override fun loadContent(context: Context, options: SourceOptions): File? {
        val cache = KFileCache[context]
        // Expiry is not checked here, so any cached copy is returned unless the options force a
        // refresh. With a forced refresh, or when nothing is cached, the file is downloaded into
        // the cache.
        val cachedFile = cache.resolve(context, getProcessedFile(context), checkExpired = false)
        if (cachedFile != null && !options.isForceRefresh) {
            return cachedFile
        }
        return cache.downloadToCache(context, getProcessedFile(context))
    }

    /**
     * [ContentSource.ContentSourceFactory] for [ProcessedFileSource]s.
     */
    class Factory : ContentSource.ContentSourceFactory() {
        override fun matches(uri: String): Boolean {
            return KFile.isKfileString(uri)
        }

        override fun create(uri: String, context: KContext?): ContentSource<*> {
            val source = KFile.Builder(uri).build()
            // Only a relative file with available preferences gets a space and extra files. All
            // other files are built with neither.
            val prefs = if (source.isRelative) context?.prefs else null
            return if (prefs == null) {
                ProcessedFileSource(uri, source)
            } else {
                val spaceId = prefs.getSpaceId()
                val fileRef = prefs.getFileRef()
                // Appends "/search:" with the file reference and "/spaceId:" with the space id,
                // each guarded by a non-null check. This way the same URI under different
                // preferences yields different locations.
                val sourceLocation = StringBuilder(uri)
                    .appendIf(fileRef != null, "/search:$fileRef")
                    .appendIf(spaceId != null, "/spaceId:${spaceId?.id}")
                    .toString()

                ProcessedFileSource(
                    sourceLocation,
                    source,
                    spaceId,
                    fileRef?.let { arrayOf(it) } ?: emptyArray())
            }
        }
    }

}
