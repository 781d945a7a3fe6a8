/*
 * Resolves preset file references into readable local files and loads text, input streams,
 * typefaces and vector icon sets from them. A manager is created through Builder, which fixes its
 * context, space id, authority and archive path, and buildFile turns a path into a KFile carrying
 * that authority and archive. Reads go from buildFile to resolveFile, which tries an existing
 * local copy, then relative resolution against the archive, then the disk cache, and finally to a
 * FileInputStream. Typefaces and icon sets are memoized in LRU caches shared by all instances.
 * Keys that failed once go into a shared set that makes later loads return defaults until
 * clearBlacklist empties it.
 */
package org.lansaza.lib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.LruCache
import androidx.annotation.WorkerThread
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.HashSet
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.caching.KFileCache
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.icons.FontIconSet
import org.lansaza.storage.OnScreenSpaceStorage

/**
 * Files manager.
 * It is recommended to access to preset files using KFileManager.<br/><br/>
 *
 * **Usage**, use the builder to initialize a KFileManager instance.
 */
class KFileManager private constructor(builder: Builder) {

    private val context = builder.context
    val spaceId = builder.spaceId
    /**
     * A null builder authority becomes an empty string, and a blank authority leaves archiveFile
     * null.
     */
    val authority : String = builder.authority ?: ""
    val archivePath : String = builder.archivePath ?: ""
    val archiveUri : String? by lazy { archiveFile?.uriString }
    /**
     * Built once on first access; when it is null, relative files are resolved without an archive.
     */
    val archiveFile : KFile? by lazy {
        if (!authority.isBlank()) {
            KFile.Builder().setAuthority(authority).setArchive(archivePath).build()
        } else null
    }
    val spaceStorage: OnScreenSpaceStorage by lazy { OnScreenSpaceStorage.getInstance(spaceId) }

    /**
     * Resolve file
     *
     * @throws IOException
     */
    @SuppressLint("MissingPermission")
    private fun resolveFile(src: KFile?): File {
        // A null input fails the same way as a missing file, so callers that catch IOException
        // handle both cases alike.
        src ?: throw  FileNotFoundException("File is null")

        // First check if file is stored locally and get the absolute path
        // Return it if it exists
        if (src.isLocal(context)) {
            src.getLocalFile(context)?.let {
                if (it.exists()) {
                    return it
                }
            }
        }

        // Not found, it is probably in archive or in storage
        // resolve relative path
        val resolved : KFile = if (src.isRelative) {
            val liveArchive: KFile? = archiveFile

            // The lazy archive is read once into a local, and a new KFile built from it is passed
            // to resolve.
            if (liveArchive == null) {
                src.resolve(context, spaceId)
            } else {
                src.resolve(context, spaceId, KFile.Builder(liveArchive).build())
            }.let {
                it ?: throw FileNotFoundException("Relative file not found: $src")
            }
        } else {
            src
        }

        // Now open the cache
        val file = openDiskCache()?.resolve(context, resolved, true)
        // A cache that could not be opened and a cache miss both end here as
        // FileNotFoundException.
        file ?: throw FileNotFoundException("File not found: $resolved")

        return file
    }

    /**
     * Returns null instead of throwing when the cache cannot be created, so resolveFile reports
     * the file as not found.
     */
    private fun openDiskCache() : KFileCache? {
        return try {
            KFileCache[context]
        } catch (e: IOException) {
            KLog.warnThrowable(getTag(), "Unable to create cache", e)
            null
        }
    }

    /**
     * Resolve a file and return content as string
     */
    fun readText(path: String): String {
        val file = buildFile(path)
        val builder = StringBuilder()
        try {
            // Lines are joined with "\n", so "a\r\nb" reads as "a\nb". On IOException the text
            // read so far is returned, possibly empty.
            BufferedReader(InputStreamReader(openFileStream(file))).let { reader ->
                var separator = ""
                // The separator is empty before the first line, so there is no leading newline,
                // and a trailing newline adds no empty last line: "a\n" reads as "a".
                do {
                    val line = reader.readLine() ?: break
                    builder.append(separator).append(line)
                    separator = "\n"
                } while (true)
                reader.close()
            }
        } catch (e: IOException) {
            KLog.errorThrowable(getTag(), "Reading: $file", e)
        }
        return builder.toString()
    }

    /**
     * Resolve a file, returns null if it cannot be resolved
     */
    @WorkerThread
    fun resolveFileSafe(file: KFile) : File? {
        // Only IOException is turned into null; this includes a null file and an unavailable
        // cache. Any other exception type still propagates.
        return try {
            resolveFile(file)
        } catch (e: IOException) {
            KLog.error(getTag(), e.message)
            null
        }
    }

    /**
     * Build a file based on Manager options
     */
    fun buildFile(path: String?): KFile {
        // The result combines the manager's authority and archive with the given path, which is
        // passed to appendPath as is, even when null.
        return KFile.Builder()
                .setAuthority(authority)
                .setArchive(archivePath)
                .appendPath(path)
                .build()
    }

    /**
     * Load a Typeface from a preset
     */
    fun loadTypeface(fontFile: KFile?): Typeface {
        // A null file or one with an empty normalized path yields Typeface.DEFAULT without
        // touching any cache.
        fontFile?.let { file ->
            if (file.normalizedPath.isNotEmpty()) {
                val key = file.toCacheKey()
                // The blacklist is checked before locking, so a font that failed once is not read
                // again until clearBlacklist is called.
                if (failedKeys.contains(key)) {
                    return Typeface.DEFAULT
                }
                // Every load holds the lock on the shared cache, so only one thread resolves and
                // creates a typeface at a time.
                synchronized(typefaceCache) {
                    var font = typefaceCache.get(key)
                    // A cached DEFAULT is treated as a miss and loaded again.
                    if (font == null || font == Typeface.DEFAULT) {
                        try {
                            val fontSrc = resolveFile(file)
                            font = Typeface.createFromFile(fontSrc)
                            // If creation yields DEFAULT, it counts as a failure, so the key is
                            // blacklisted instead of the fallback being cached.
                            if (font == null || font == Typeface.DEFAULT) {
                                throw FileNotFoundException("Font not supported, default returned")
                            }
                            KLog.info(getTag(), "Loaded font $fontFile [key:$key] from $fontSrc")
                            typefaceCache.put(key, font)
                            return font
                        } catch (e: Exception) {
                            KLog.error(getTag(), "Creating font '$fontFile" + e.message)
                            failedKeys.add(key)
                            return Typeface.DEFAULT
                        }

                    }
                    return font
                }
            }
        }
        return Typeface.DEFAULT
    }

    /**
     * Load a vector set from a preset
     */
    fun loadVectorSet(vectorFile: KFile?): FontIconSet {
        vectorFile?.let { file ->
            if (file.normalizedPath.isNotEmpty()) {
                // The metadata file is derived from the font URI. Its name is the last path
                // segment with the final extension removed: "set.icons.json" gives "set.icons".
                val metaFile = FontIconSet.getJsonSetFile(file.uriString)
                val name = (metaFile.uri.lastPathSegment ?: "").replace("\\.[^.]*$".toRegex(), "")
                // Unlike typefaces, which use toCacheKey, icon sets are keyed by the full URI
                // string.
                val key = file.uriString
                if (failedKeys.contains(key)) {
                    return FontIconSet.DEFAULT
                }
                synchronized(vectorCache) {
                    var font = vectorCache.get(key)
                    // A cached set whose typeface is null or DEFAULT is rebuilt.
                    if (font == null || font.typeface == null || font.typeface == Typeface.DEFAULT) {
                        try {
                            val fontSrc = resolveFile(vectorFile)
                            // Both the font and its metadata must resolve; if either fails, the
                            // key is blacklisted.
                            val metadataSrc = resolveFile(metaFile)
                            font = FontIconSet.create(name, metadataSrc, fontSrc)
                            vectorCache.put(key, font)
                            return font!!
                        } catch (e: Exception) {
                            KLog.error(getTag(), "Creating vector set '${file.normalizedPath}' :" + e.message)
                            failedKeys.add(key)
                            return FontIconSet.DEFAULT
                        }

                    }
                    return font ?: FontIconSet.DEFAULT
                }
            }
        }
        return FontIconSet.DEFAULT
    }

    /**
     * Open a stream for the given path
     */
    fun openPathStream(path: String? = null): InputStream {
        return openFileStream(buildFile(path))
    }

    /**
     * Open a stream for the given file
     */
    private fun openFileStream(file: KFile?): InputStream {
        // The caller owns the returned stream. Resolution errors surface as IOException before any
        // stream is opened.
        return FileInputStream(resolveFile(file))
    }

    data class Builder @JvmOverloads constructor(
        var context: Context,
        var spaceId: OnScreenSpaceId,
        var authority: String? = null,
        var archivePath: String? = null
    ) {

        fun withPath(path: String?): Builder {
            // Only strings accepted by KFile.isKfileString set the authority and archive; any
            // other path calls withFile(null), which leaves both unchanged.
            this.withFile((if (KFile.isKfileString(path)) path else null)?.let {
                KFile.Builder(it).build()
            })
            return this
        }

        /**
         * Copies both the authority and the archive from the file, overwriting any values set
         * earlier.
         */
        fun withFile(file: KFile?) : Builder {
            if (file != null) {
                authority = file.authority
                archivePath = file.archive
            }
            return this
        }

        fun withAuthority(authority: String?) : Builder {
            this.authority = authority
            return this
        }

        fun build(): KFileManager = KFileManager(this)

        fun withSpaceId(spaceId: OnScreenSpaceId): Builder {
            this.spaceId = spaceId
            return this
        }
    }

    companion object {

        /**
         * Shared by every manager, so keys must be distinct across spaces. Its capacity is 100
         * entries, since LruCache counts each entry as one by default.
         */
        private val typefaceCache = LruCache<String, Typeface>(100)

        private val vectorCache = LruCache<String, FontIconSet>(10)

        /**
         * This items are excluded during creation, we will use this set to exclude them in future rendering
         */
        private val failedKeys = HashSet<String>()

        /**
         * Clear Black List
         */
        @JvmStatic
        fun clearBlacklist() {
            KLog.debug(getTag(), "Invalidating black list")
            // After clearing, fonts and icon sets that failed before are tried again on their next
            // load.
            failedKeys.clear()
        }
    }
}
