/*
 * Turns paths inside one authority and archive into readable local files, and builds text,
 * typefaces and font icon sets from them. A Builder fixes context, spaceId, authority and archive;
 * the constructor copies them once, and a null authority or archive becomes an empty string. Every
 * read goes through resolveFile. It prefers an existing local file, resolves relative refs against
 * the base ref and otherwise asks KFileCache for a local copy. Typefaces and icon sets live in LRU
 * caches and a failure set in the companion object, so all instances in the process share them.
 */
package org.lansaza.lib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.LruCache
import org.lansaza.config.SpaceId
import org.lansaza.lib.icons.FontIconSet
import org.lansaza.lib.caching.KFileCache
import org.lansaza.lib.extensions.logTag
import org.lansaza.storage.SpaceStorage
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class ResourceLoader private constructor(
    builder: Builder
) {
    private val context: Context = builder.context
    private val spaceId: SpaceId = builder.spaceId
    private val authority: String = builder.authority ?: ""
    private val archivePath: String = builder.archivePath ?: ""

    /**
     * Both lazies depend only on authority and archivePath, which never change, so computing them
     * once is enough; a blank authority makes both null.
     */
    private val defaultPathLazy = lazy { defaultFileName() }

    private val fileRefLazy = lazy { createFileRef() }

    fun getFileRef(): KFile? {
        return fileRefLazy.value
    }

    fun getArchivePath(): String {
        return archivePath
    }

    fun getDefaultPath(): String? {
        return defaultPathLazy.value
    }

    fun getAuthority(): String {
        return authority
    }

    /**
     * A null cache makes resolveFile end in FileNotFoundException for any file that is not already
     * local.
     */
    private fun getFileCache(): KFileCache? {
        try {
            return KFileCache[context]
        } catch (e: IOException) {
            KLog.warnWithError(
                    logTag(),
                    "Unable to create cache",
                    e
            )
            return null
        }
    }

    private val storageLazy = lazy { storageInstanceOf() }

    private fun storageInstanceOf() = SpaceStorage[spaceId]

    fun getStorageInstance(): SpaceStorage {
        return storageLazy.value
    }

    fun getSpaceId(): SpaceId {
        return spaceId
    }

    /**
     * Converts a [KFile] into a real local [File], fetching and caching remote resources as needed.
     */
    @SuppressLint("MissingPermission")
    @Throws(FileNotFoundException::class)
    private fun resolveFile(file: KFile?): File {
        if (file == null) {
            throw FileNotFoundException("File is null")
        }

        // A local ref whose file is missing does not fail here; it falls through to the relative
        // and cache steps below.
        if (file.isLocal(context)) {
            val localFile = file.getLocalFile(context)
            if (localFile != null && localFile.exists()) {
                return localFile
            }
        }

        // Relative refs are resolved against a ref built from this loader's authority and archive,
        // or against no base when the authority is blank.
        val resolvedFile = if (file.isRelative) {
            val baseFile = getFileRef()
            (if (baseFile == null) {
                file.resolve(context, spaceId)
            } else {
                file.resolve(context, spaceId, KFile.Builder(baseFile).build())
            }
            ) ?: throw FileNotFoundException("Relative file not found: $file")
        } else {
            file
        }

        val cache = getFileCache()
        if (cache != null) {
            val localFile = cache.resolve(context, resolvedFile, true)
            if (localFile != null) {
                return localFile
            }
        }
        throw FileNotFoundException("File not found: $resolvedFile")
    }

    /**
     * Get an input stream for a resource file.
     *
     */
    @Throws(IOException::class)
    private fun openFileStream(file: KFile?): InputStream {
        // The returned stream belongs to the caller, who must close it.
        return FileInputStream(resolveFile(file))
    }

    @Throws(IOException::class)
    fun openPathStream(path: String? = null): InputStream {
        return openFileStream(createRef(path))
    }

    /**
     * Reads the content of a resource file
     *
     */
    fun readText(path: String): String {
        val file = createRef(path)
        val text = StringBuilder()
        try {
            // readLine drops line terminators, so lines are joined with "\n" and "a\r\nb" comes
            // back as "a\nb". On IOException the text read so far is returned, possibly empty.
            val br = BufferedReader(InputStreamReader(openFileStream(file)))
            var separator = ""
            while (true) {
                val line = br.readLine() ?: break
                text.append(separator).append(line)
                separator = "\n"
            }
            br.close()
        } catch (e: IOException) {
            KLog.error(logTag(), "Reading: $file", e)
        }

        return text.toString()
    }

    /**
     * FileNotFoundException is an IOException, so every resolve failure, including a null cache,
     * yields null here.
     */
    fun getCachedFile(file: KFile): File? {
        try {
            return resolveFile(file)
        } catch (e: IOException) {
            KLog.error(logTag(), e.message ?: "Unable to get cached file", e)
            return null
        }
    }

    /**
     * Each call builds a fresh ref that combines this loader's authority and archive with path;
     * nothing is cached.
     */
    fun createRef(path: String?): KFile {
        return KFile.Builder()
            .setAuthority(authority)
            .setArchive(archivePath)
            .appendPath(path)
            .build()
    }

    /**
     * Load a Typeface from the given file, caching it by identity. Files that failed
     * once are remembered and return [Typeface.DEFAULT].
     */
    fun loadTypeface(file: KFile?): Typeface {
        // Null refs, and refs whose isReadOnly is not true, get DEFAULT without touching the
        // caches.
        if (file?.isReadOnly != true) {
            return Typeface.DEFAULT
        }
        val identity = file.identity
        // Failed identities stay listed until clearCaches, so a font that failed once is not
        // retried even if its file appears later.
        if (failedKeys.contains(identity)) {
            return Typeface.DEFAULT
        }

        synchronized(typefaceCache) {
            var typeface = typefaceCache[identity]
            // A cached DEFAULT counts as a miss, though the put below only ever stores non-DEFAULT
            // typefaces.
            if (typeface == null || typeface == Typeface.DEFAULT) {
                try {
                    val fontFile = resolveFile(file)
                    typeface = Typeface.createFromFile(fontFile)
                    if (typeface != null && typeface != Typeface.DEFAULT) {
                        KLog.info(
                                logTag(),
                                "Loaded font $file [key:$identity] from $fontFile"
                        )
                        typefaceCache.put(identity, typeface!!)
                    } else {
                        throw FileNotFoundException("Font not supported, default returned")
                    }
                } catch (e: Exception) {
                    // Any exception, including the one thrown for a DEFAULT result, marks the
                    // identity as failed.
                    KLog.errorWithTrace(logTag(), "Creating font '$file" + e.message)
                    failedKeys.add(identity)
                    return Typeface.DEFAULT
                }
            }
            return typeface
        }
    }

    /**
     * Load a FontIconSet from the given font file and its matching .json spec file.
     * The set name is the spec file name with its extension stripped.
     */
    fun loadIconSet(file: KFile?): FontIconSet {
        if (file?.isReadOnly != true) {
            return FontIconSet.empty()
        }

        // The spec ref is the font URI with its last extension swapped for .json; the match runs
        // from the last dot to the end, so 'x/icons.ttf' becomes 'x/icons.json'.
        val specFile = refFromName(file.uriString) ?: return FontIconSet.empty()
        // The set name strips the extension from sortKey with the same pattern, so a sortKey of
        // 'icons.json' gives 'icons'.
        val spec = specFile.sortKey.replace(Regex("\\.[^.]*$"), "")
        val key = file.uriString
        // Icon sets are keyed by URI, not identity, but they share failedKeys with typefaces.
        if (failedKeys.contains(key)) {
            return FontIconSet.empty()
        }
        synchronized(iconSetCache) {
            var set = iconSetCache[key]

            // Sets whose typeface is null or DEFAULT are rebuilt on each call.
            if (set == null || set.typeface == null || set.typeface == Typeface.DEFAULT) {
                try {
                    val fileIcons = resolveFile(file)
                    val fileSpecs = resolveFile(specFile)
                    set = FontIconSet.create(spec, fileSpecs, fileIcons)
                    iconSetCache.put(key, set)
                } catch (e: Exception) {
                    KLog.errorWithTrace(
                            logTag(),
                            "Creating vector set '" + file.normalizedPath + "' :" + e.message
                    )
                    failedKeys.add(key)
                    return FontIconSet.empty()
                }
            }
            return set ?: FontIconSet.empty()
        }
    }

    data class Builder @JvmOverloads constructor(
        var context: Context,
        var spaceId: SpaceId,
        var authority: String? = null,
        var archivePath: String? = null
    ) {
        fun fromPath(path: String?): Builder {
            // A path that is not a KFile string leaves authority and archive as they were.
            val validPath = path.takeIf { KFile.isKfileString(it) }
            val file = validPath?.let { KFile.Builder(it).build() }
            if (file != null) {
                authority = file.authority
                archivePath = file.archive
            }
            return this
        }

        fun fromRef(file: KFile?): Builder {
            if (file != null) {
                authority = file.authority
                archivePath = file.archive
            }
            return this
        }

        fun withAuthority(authority: String?): Builder = apply {
            this.authority = authority
        }

        fun withSpaceId(spaceId: SpaceId): Builder = apply {
            this.spaceId = spaceId
        }

        /**
         * The loader copies the builder's values, so later changes to this builder do not affect
         * it.
         */
        fun build(): ResourceLoader = ResourceLoader(this)
    }

    private fun createFileRef(): KFile? {
        if (authority.isNotBlank()) {
            return KFile.Builder()
                .setAuthority(authority)
                .setArchive(archivePath)
                .build()
        }
        return null
    }

    private fun defaultFileName(): String? {
        return getFileRef()?.uriString
    }

    companion object {
        /**
         * Up to 100 typefaces and 10 icon sets are kept, and the least recently used entries are
         * evicted first.
         */
        private val typefaceCache = LruCache<String, Typeface>(100)
        private val iconSetCache = LruCache<String, FontIconSet>(10)
        private val failedKeys = HashSet<String>()

        @JvmStatic
        fun refFromName(fileName: String?): KFile? {
            val refName = fileName?.replace(Regex("\\.[^.]*$"), ".json")
            return refName?.let { KFile.Builder(it).build() }
        }

        @JvmStatic
        fun clearCaches() {
            logTag()
            failedKeys.clear()
        }
    }

}
