package org.lansaza.lib.content.source

import android.content.Context
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.KFileManager
import org.lansaza.lib.caching.KFileDiskCache
import org.lansaza.lib.extensions.appendIf
import java.io.File
import java.io.IOException

/**
 * A [ContentSource] implementation that handles files managed by the internal `KFile` system.
 *
 * This source is responsible for resolving a `KFile` URI and disk caching its contents.
 *
 * @param uri The URI of the `KFile` to handle.
 * @property relativeKFile The [KFile] parsed from the URI.
 * @property spaceId An optional [OnScreenSpaceId] to provide context for resolving file paths.
 * @property searchArchives An optional array of archive [KFile]s to search when resolving the URI.
 */
class KFileSource private constructor(
    uri: String,
    private val relativeKFile: KFile,
    private val spaceId: OnScreenSpaceId? = null,
    private val searchArchives: Array<KFile> = arrayOf()
) : ContentSource<File>(uri) {

    /**
     * Set once by resolveFile; null means resolution has not happened yet.
     */
    private var resolvedFile: KFile? = null
    /**
     * Lazily resolves the `relativeKFile`, potentially searching within
     * provided archives. The resolved file is then cached in `resolvedFile`.
     *
     * @param context The application context.
     * @return The resolved [KFile] instance, or the `relativeKFile` if it could not be resolved.
     */
    @Synchronized
    private fun resolveFile(context: Context): KFile {
        // Synchronized so concurrent callers resolve only once. A failed lookup stores
        // relativeKFile itself, so it is not retried.
        return resolvedFile ?: run {
            val resolved = if (!relativeKFile.isRelative()) {
                // Not a relative file, use it as it is
                relativeKFile
            } else {
                // Relative file: resolve it, falling back to the file itself
                relativeKFile.resolve(context, spaceId, *searchArchives) ?: relativeKFile
            }
            resolvedFile = resolved
            resolved
        }
    }

    /**
     * Checks the file against the disk cache.
     *
     * @param context The application context, provided by the caller.
     * @return `true` if the file has not been resolved yet or the disk cache reports that it needs
     * an update, `false` otherwise or on an [IOException].
     */
    override fun isCacheAvailable(context: Context): Boolean {
        // Before the first resolution this returns true without touching the disk cache. An
        // IOException from the cache counts as no update needed.
        return resolvedFile == null || try {
            val cache = KFileDiskCache.getInstance(context)
            cache.needsUpdate(context, resolveFile(context))
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Checks the file's availability in the disk cache.
     *
     * @param context The application context.
     * @return `true` if the file has not been resolved yet or the disk cache reports it as available,
     * `false` otherwise or on an [IOException].
     */
    override fun isStale(context: Context): Boolean {
        // Before the first resolution this returns true; once resolved, it reflects the disk
        // cache, and an IOException counts as not available.
        return resolvedFile == null || try {
            val cache = KFileDiskCache.getInstance(context)
            cache.isAvailable(resolveFile(context))
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Fetches the file from the disk cache, caching it again when it is missing or when the options ask for it.
     *
     * @param context The application context, provided by the caller.
     * @param options Configuration options for fetching the file.
     * @return The fetched [File], or `null` if the cache returns none.
     */
    override fun fetch(context: Context, options: FetchOptions): File? {
        val cache = KFileDiskCache.getInstance(context)
        // Resolves the file on first use, so fetch also fills resolvedFile for the checks above.
        val file = cache.getCachedFile(context, resolveFile(context), false)
        // A cached copy is bypassed and recached whenever the options ask for download, even if
        // one exists.
        return if (file == null || options.getDownloadIfNotLocal()) {
            cache.cacheFile(context, resolveFile(context))
        } else {
            file
        }
    }

    /**
     * Always returns `true`.
     *
     * @param context The application context.
     * @return `true`.
     */
    override fun isCached(context: Context): Boolean {
        return true
    }

    /**
     * Returns the class type of the content, which is always [File].
     *
     * @return The [File] class.
     */
    override fun getOutputType(): Class<File> = File::class.java

    /**
     * Gets the last modified timestamp of the cached file.
     *
     * @param context The application context.
     * @return The last modified timestamp in milliseconds, or `0` on an [IOException].
     */
    override fun getTimestamp(context: Context): Long {
        return try {
            // An IOException is reported as timestamp 0 rather than thrown.
            KFileDiskCache.getInstance(context).getLastModified(resolveFile(context))
        } catch (e: IOException) {
            0L
        }
    }

    /**
     * Always returns `false` as the content of this source is considered local.
     *
     * @return `false`.
     */
    override fun isRemote(): Boolean = false

    /**
     * A factory for creating [KFileSource] instances.
     */
    class KFileSourceFactory : ContentSource.SourceFactory() {

        /**
         * Creates a new [KFileSource] instance.
         *
         * This factory method is responsible for parsing the initial URI and assembling a
         * more specific URI for the `ContentSource` that includes search context, such as
         * the search archive and the on-screen space ID.
         *
         * @param uri The URI of the [KFile].
         * @param kContext The Kustom rendering context, which can provide a [KFileManager].
         * @return A new [KFileSource] instance.
         */
        override fun create(uri: String, kContext: KContext?): ContentSource<*> {
            // Only relative files get search context; absolute ones, or calls without a context or
            // file manager, use the plain URI.
            val kFile = KFile.Builder(uri).build()
            if (kFile.isRelative() && kContext != null) {
                val kFileManager = kContext.getFileManager()
                if (kFileManager != null) {
                    val spaceId = kFileManager.getSpaceId()
                    val baseFile = kFileManager.getArchive()
                    // Appending the archive and space id gives the same relative path distinct
                    // URIs per archive and space, e.g. uri + "/search:<archive>" +
                    // "/spaceId:<id>".
                    val finalUri = StringBuilder()
                        .append(uri)
                        .appendIf(baseFile != null, "/search:$baseFile")
                        .appendIf(spaceId != null, "/spaceId:${spaceId?.getId()}")
                        .toString()

                    // Only the file manager's current archive is searched; without one the array
                    // is empty.
                    val searchArchives = if (baseFile != null) arrayOf(baseFile) else emptyArray()
                    return KFileSource(
                        uri = finalUri,
                        relativeKFile = kFile,
                        spaceId = spaceId,
                        searchArchives = searchArchives
                    )
                }
            }

            // Otherwise create a KFileSource without space or search archives
            return KFileSource(uri, kFile)
        }

        /**
         * Checks if the given URI is a [KFile] URI.
         *
         * @param uri The URI to check.
         * @return `true` if the URI is a valid [KFile] URI.
         */
        override fun matches(uri: String): Boolean = KFile.isKFileUri(uri)
    }
}
