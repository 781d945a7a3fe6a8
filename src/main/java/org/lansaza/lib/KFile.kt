package org.lansaza.lib

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import org.lansaza.config.MainSettings
import org.lansaza.config.SpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.caching.KFileCache
import org.lansaza.lib.extensions.hasPermission
import org.lansaza.lib.io.StorageBackend
import org.lansaza.lib.utils.StringUtils
import java.io.File
import java.io.IOException
import java.util.regex.Pattern

/**
 * Handy file representation that supports local file, Context [Uri] and local archive channels
 */
class KFile private constructor(builder: Builder) : Comparable<KFile> {
    /**
     * The last successful result of resolve(), kept together with resolvedArchives so that a
     * repeated call with the same search archives can skip the search.
     */
    private var resolved: KFile? = null
    private var resolvedArchives: Array<KFile>? = null
    /**
     * the authority of the KFile
     */
    val authority: String
    /**
     * the relative archive name of the KFile
     */
    val archive: String
    /**
     * the relative path of the KFile
     */
    val path: String

    /**
     * Builder fields may be null; here they become empty strings, so every later check only has to
     * test for emptiness.
     */
    init {
        authority = builder.authority ?: ""
        archive = builder.archive ?: ""
        path = builder.path ?: ""
    }

    class Builder {
        /**
         * The default authority is the provider authority, so a builder whose authority is never
         * changed produces a relative KFile.
         */
        var authority: String? = PROVIDER_AUTHORITY
            private set
        /**
         * The path
         */
        var path: String? = null
            private set
        /**
         * The archive name
         */
        var archive: String? = null
            private set

        constructor()

        constructor(file: KFile) {
            authority = file.authority
            archive = file.archive
            path = file.path
        }

        constructor(uri: String) : this(Uri.parse(uri))

        /**
         * Any text from "file:" through "android_asset" is removed before normalizing, and the
         * archive prefix is then split out of the resulting path.
         */
        constructor(uri: Uri) {
            authority = uri.authority ?: ""
            path = normalize(uri.path?.let {
                if (it.contains("android_asset")) {
                    Regex("file:.*android_asset").replace(it, "")
                } else {
                    it
                }
            })
            archive = ""
            splitArchivePath()
        }

        /**
         * Finds the first path segment that matches ARCHIVE_PATTERN and splits there:
         * "docs/set.kabc.zip/img/a.png" gives archive "docs/set.kabc.zip" and path "img/a.png". If
         * no segment matches, the archive is left as it was and the path is rejoined unchanged.
         */
        private fun splitArchivePath() {
            val currentPath = path
            if (currentPath != null && !currentPath.isBlank()) {
                val parts = currentPath.split('/')
                var splitIndex = 0

                for (i in parts.indices) {
                    if (ARCHIVE_PATTERN.matcher(parts[i]).matches()) {
                        splitIndex = i + 1
                        archive = parts.take(splitIndex).joinToString("/")
                        break
                    }
                }

                path = if (splitIndex < parts.size) {
                    parts.drop(splitIndex).joinToString("/")
                } else {
                    ""
                }
            }
        }

        /**
         * Append an extra relative path to this KFile
         */
        fun appendPath(path: String?): Builder {
            // Null or empty input leaves the builder untouched.
            if (path.isNullOrEmpty()) {
                return this
            }
            this.path = if (this.path.isNullOrBlank()) {
                normalize(path)
            } else {
                normalize(this.path + "/" + path)
            }
            // Splitting runs only when the appended piece itself matches the archive pattern, and
            // it then replaces any archive already set.
            if (ARCHIVE_PATTERN.matcher(path).matches()) {
                splitArchivePath()
            }
            return this
        }

        /**
         * Builds the KFile object
         */
        fun build(): KFile {
            return KFile(this)
        }

        fun setArchive(archive: String?): Builder {
            if (!archive.isNullOrEmpty()) {
                this.archive = normalize(archive)
            }
            return this
        }

        /**
         * Copy authority and archive from another [KFile]
         */
        fun copyFrom(file: KFile): Builder {
            authority = file.authority
            archive = file.archive
            return this
        }

        /**
         * Set the authority to this [KFile]
         */
        fun setAuthority(authority: String?): Builder {
            // Null or empty values are ignored, so the previous authority, by default the
            // provider, stays in place.
            if (!authority.isNullOrEmpty()) {
                this.authority = authority
            }
            return this
        }

        /**
         * Set the authority for a [SpaceId] to this [KFile]
         */
        fun setSpace(spaceId: SpaceId): Builder {
            // A space id produces an authority of the form "org.lansaza.space.<id>", which
            // parseSpaceId reverses.
            authority = String.format("%s.%s", SPACE_AUTHORITY, spaceId.id)
            return this
        }
    }

    /**
     * Returns null unless the backend for this address reports that it is initialized.
     */
    fun getLocalFile(context: Context): File? =
        if (isLocal(context)) {
            StorageBackend.create(context, this).getLocalFile(context)
        } else {
            null
        }
    fun isLocal(context: Context): Boolean = StorageBackend.create(context, this).isInitialized
    fun exists(context: Context): Boolean = !isRelative && StorageBackend.create(context, this).canLoad(context)

    /**
     * Autosave is refused for relative files, for "autosave/" paths under sdcard or space
     * authorities, and for the app's own "<package>.provider" authority.
     */
    @Deprecated("This should be moved to billing config")
    fun canAutosave(context: Context): Boolean = !isRelative &&
            !(isSdcardAuthority(authority) && path.startsWith("autosave/")) &&
            !(isSpaceAuthority(authority) && path.startsWith("autosave/")) &&
            authority != context.packageName + ".provider"

    fun getSize(context: Context): Long = if (isRelative) 0 else StorageBackend.create(context, this).getLastModified(context)

    override fun equals(other: Any?): Boolean {
        return other is KFile && uriString == other.uriString
    }

    override fun hashCode(): Int {
        return identity.hashCode()
    }

    /**
     * Ordering is case-insensitive by base name without extension, so "img/Photo.PNG" sorts under
     * "photo" and two files with the same base name in different folders compare as 0.
     */
    override fun compareTo(other: KFile): Int {
        return sortKey.lowercase().compareTo(other.sortKey.lowercase())
    }

    interface Filter {
        fun accept(name: String?): Boolean

        companion object Holder {
            @JvmField
            val ACCEPT_ALL = object : Filter {
                override fun accept(name: String?): Boolean {
                    return true
                }
            }

            @JvmField
            val ACCEPT_NON_ARCHIVE = object : Filter {
                override fun accept(name: String?): Boolean {
                    // Null names are rejected.
                    return name != null && !ARCHIVE_PATTERN.matcher(name).matches()
                }
            }
        }
    }

    /**
     * A null filter accepts everything. A relative file, or any IOException from the backend, is
     * logged and gives an empty array.
     */
    fun listFiles(context: Context, filter: Filter?): Array<KFile> {
        val compatFilter = filter ?: Filter.ACCEPT_ALL
        var result = ArrayList<KFile>()
        try {
            if (isRelative) {
                throw IOException("Relative KFiles do not support list")
            }
            result.addAll(StorageBackend.create(context, this).listFiles2(context, compatFilter))
        } catch (e: IOException) {
            KLog.warn(TAG, "Unable to list files: $this")
        }

        return result.toTypedArray()
    }

    /**
     * Drop the cached copy of this file, so the next read loads it again
     */
    fun invalidate(context: Context) {
        try {
            KFileCache[context].remove(this)
        } catch (e: IOException) {
            KLog.warn(TAG, "Unable to invalidate: $this")
        }
    }

    /**
     * Remove the local file
     */
    fun deleteFile(context: Context): Boolean {
        // Only files that have a local File can be deleted. The result is true only if the file
        // existed and File.delete succeeded, and exceptions are logged and turned into false.
        val fileStorage: File? = getLocalFile(context)
        if (fileStorage != null) {
            try {
                if (fileStorage.exists() && fileStorage.delete()) {
                    return true
                }
            } catch (e: Exception) {
                KLog.warnWithError(TAG, "Unable to delete file", e)
            }
        }
        return false
    }

    /**
     * Resolve a relative [KFile] by searching the given archives, sdcard, space and app storage
     * using the same relative path
     *
     * @return A [KFile] that exists, null otherwise
     */
    fun resolve(context: Context, spaceId: SpaceId?, vararg searchArchives: KFile?): KFile? {
        // Absolute files resolve to themselves without a search.
        if (!isRelative) return this
        if (resolved != null && resolvedArchives.contentEquals(searchArchives)) {
            return resolved
        }
        // The candidates are tried in this order: the given archives with nulls dropped, external
        // storage 000 if read permission is granted, the space if one is given, and finally the
        // app authority from MainSettings.
        val baseFoldersCandidates = searchArchives.filterNotNull().toMutableList()
        if (context.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            baseFoldersCandidates.add(Builder().setAuthority(sdcardAuthority(0)).build())
        }
        if (spaceId != null) {
            baseFoldersCandidates.add(Builder().setSpace(spaceId).build())
        }
        baseFoldersCandidates.add(
            Builder().setAuthority(MainSettings.getInstance(context).getAuthority()).build()
        )
        for (baseFolder in baseFoldersCandidates) {
            try {
                // The normalized path is appended to each candidate, which keeps the candidate's
                // authority and archive. The first candidate where the result exists wins, and an
                // IOException just moves on to the next candidate.
                val absolute = Builder(baseFolder).appendPath(normalizedPath).build()
                if (absolute.exists(context)) {
                    resolved = absolute
                    resolvedArchives = baseFoldersCandidates.toTypedArray()
                    return absolute
                }
            } catch (ignored: IOException) {
            }
        }
        return null
    }

    /**
     * Convert a [KFile] to use the org.lansaza.provider authority
     */
    fun asProviderFile(): KFile {
        return Builder(this)
            .setAuthority(PROVIDER_AUTHORITY)
            .build()
    }

    /**
     * The path, or the archive when there is no path
     */
    val normalizedPath: String by lazy {
        // For a KFile that is only an archive, the archive name stands in for the path, so sorting
        // and resolving still have a name to use.
        if (path.isNotEmpty()) {
            path
        } else if (archive.isNotEmpty()) {
            archive
        } else {
            ""
        }
    }
    /**
     * The disk-cache key of this file, its [identity]
     */
    fun toCacheKey(): String = identity

    val identity: String by lazy {
        // The absolute authority hash is zero-padded to ten digits and followed by
        // StringUtils.hash of the URI path.
        String.format("%010d%s", Math.abs(authority.hashCode()), StringUtils.hash(uri.path))
    }

    /**
     * File name without extension
     */
    val sortKey: String by lazy {
        // Takes the last segment and removes only the final extension, so "a/b.tar.gz" gives
        // "b.tar" and ".hidden" gives "".
        val fullPath = normalizedPath
        if (!fullPath.isBlank()) {
            val parts = fullPath.split("/".toRegex()).toTypedArray()
            val name = parts[parts.size - 1]
            if (name.contains(".")) {
                name.substring(0, name.lastIndexOf("."))
            } else {
                name
            }
        } else {
            ""
        }
    }

    @Throws(IOException::class)
    fun openStream(context: Context): MediaSource {
        // Relative files have no backend location, so opening one throws IOException.
        if (isRelative) {
            throw IOException("Relative KFiles do not support stream")
        }
        return StorageBackend.create(context, this).open2(context)
    }

    override fun toString(): String {
        return "[$authority,archive:$archive,path:$normalizedPath]"
    }

    val uriString: String by lazy {
        "$SCHEME://" + authority + "/" + listOf(archive, path)
            .filter { !it.isBlank() }
            .joinToString("/") { normalize(it) }
    }
    val uri: Uri by lazy { Uri.parse(uriString) }
    val isRelative: Boolean by lazy { PROVIDER_AUTHORITY.equals(authority, ignoreCase = true) }

    /**
     * True for font files
     */
    val isCacheable: Boolean by lazy {
        path.isNotEmpty() && (path.endsWith(".ttf", true) || path.endsWith(".otf", true))
    }
    /**
     * The variant is derived from the archive name only, not from the path.
     */
    val variantConfig: PresetVariant by lazy { PresetVariant.fromFileName(archive) }

    /**
     * True when the file lives inside an archive
     */
    val isReadOnly: Boolean by lazy { archive.isNotEmpty() && path.isNotEmpty() }

    companion object {
        private val TAG: String = KLog.tagFor(KFile::class.java)

        private const val SCHEME = "kfile"
        private const val PROVIDER_AUTHORITY = "org.lansaza.provider"
        private const val SPACE_AUTHORITY = "org.lansaza.space"
        private const val SDCARD_AUTHORITY = "org.lansaza.sdcard"
        /**
         * Matches a name ending in "." followed by "k" and three more characters, optionally
         * followed by ".zip" and then optionally by a "/" and anything after it.
         */
        private val ARCHIVE_PATTERN = Pattern.compile(".*\\.(k...)(\\.zip)?(/.*)?")

        /**
         * Removes leading, duplicated and trailing slashes
         */
        private fun normalize(path: String?): String {
            if (path.isNullOrEmpty()) {
                return ""
            }
            val builder = StringBuilder()
            var previousChar = '\u0000'
            for (i in path.indices) {
                val currentChar = path[i]
                // A slash is skipped while nothing has been written yet or when it directly
                // follows a slash. A slash in the last position is not written, so "//a//b/"
                // becomes "a/b".
                if ((builder.isNotEmpty() || currentChar != '/') && (previousChar != '/' || currentChar != '/')) {
                    if (currentChar != '/' || i < path.length - 1) {
                        builder.append(currentChar)
                    }
                    previousChar = currentChar
                }
            }
            return builder.toString()
        }

        @SuppressLint("DefaultLocale")
        @JvmStatic
        fun sdcardAuthority(storageId: Int): String {
            // The id is zero-padded to three digits: 0 gives "org.lansaza.sdcard.000".
            return String.format("%s.%03d", SDCARD_AUTHORITY, storageId)
        }

        @JvmStatic
        fun parseSpaceId(authority: String?): SpaceId? {
            // Any authority that starts with the space prefix is handed to SpaceId.parse, even one
            // without the dot separator.
            return if (authority != null && authority.startsWith(SPACE_AUTHORITY)) {
                // Strips the "org.lansaza.space." prefix that setSpace adds, leaving the id text.
                val strValue: String = authority.removePrefix("$SPACE_AUTHORITY.")
                SpaceId.parse(strValue)
            } else {
                null
            }
        }

        @JvmStatic
        fun isSdcardAuthority(authority: String?): Boolean {
            return authority != null && authority.startsWith(SDCARD_AUTHORITY)
        }

        /**
         * Returns true if the authority is a Space authority by prefix
         */
        @JvmStatic
        fun isSpaceAuthority(authority: String?): Boolean {
            return authority != null && authority.startsWith(SPACE_AUTHORITY)
        }

        @JvmStatic
        fun isKfileUri(uri: Uri?): Boolean {
            return uri != null && isKfileString(uri.toString())
        }

        @JvmStatic
        fun isKfileString(uri: String?): Boolean {
            return uri != null && !uri.isBlank() && uri.startsWith("$SCHEME://") && uri.length > 10
        }

        @JvmStatic
        fun areEqual(f1: KFile?, f2: KFile?): Boolean {
            // Two nulls count as equal, and exactly one null counts as unequal.
            return if (f1 == null && f2 == null) {
                true
            } else if (f1 != null && f2 != null) {
                f1 == f2
            } else {
                false
            }
        }


        @JvmStatic
        fun parse2(
            context: Context,
            input: String?,
            defaultSpaceId: SpaceId,
            testMode: String?,
            testArchive: String?
        ): KFile? {
            // A null input is parsed as an empty string, which has no scheme and so falls through
            // to null.
            val uri = Uri.parse(input ?: "")

            // "assets" maps to the app authority and "ext" maps to external storage 000, both
            // using the URI path. "space" and "archive" take their path from the "path" query
            // parameter. Any other scheme returns null.
            return when (uri.scheme) {
                "assets" -> Builder()
                    .setAuthority(MainSettings.getInstance(context).getAuthority())
                    .appendPath(uri.path)
                    .build()
                "ext" -> Builder()
                    .setAuthority(sdcardAuthority(0))
                    .appendPath(uri.path)
                    .build()
                "space" -> Builder()
                    .setSpace(defaultSpaceId)
                    .appendPath(uri.getQueryParameter("path"))
                    .build()
                "archive" -> Builder()
                    .setAuthority(testMode)
                    .setArchive(testArchive)
                    .appendPath(uri.getQueryParameter("path"))
                    .build()
                else -> null
            }
        }
    } // companion object
}
