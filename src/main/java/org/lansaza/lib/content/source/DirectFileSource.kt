package org.lansaza.lib.content.source

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import android.net.Uri
import org.lansaza.lib.KContext
import org.lansaza.lib.KLog
import org.lansaza.lib.caching.CacheManager
import org.lansaza.lib.extensions.getTag
import java.io.File
import java.io.IOException

/**
 * A [ContentSource] implementation that provides direct access to a file on the local filesystem.
 *
 * This source is responsible for handling local file paths and ensuring that the file is readable.
 * If the file is not in a readable location (e.g., protected storage), it can use the Storage Access Framework (SAF)
 * to obtain a [DocumentFile] and cache it locally.
 *
 * @param uri The absolute path or `file:` URI of the local file.
 */
class DirectFileSource private constructor(uri: String) : ContentSource<File>(uri) {

    /**
     * A value starting with "file:" has every "file:/" removed; any other value is used as the
     * path unchanged.
     */
    private val directFile: File = File(uri.takeIf { it.startsWith("file:") }?.replace("file:/", "") ?: uri)
    /**
     * Evaluated once, at construction; later permission changes do not alter this instance.
     */
    private val readable: Boolean = directFile.canRead()
    private var documentFile: DocumentFile? = null

    /**
     * Returns `true` when the file is not directly readable and either no [DocumentFile]
     * has been resolved yet or the cached copy is older than the SAF [DocumentFile].
     *
     * @param context The Android context.
     * @return `false` if the file is directly readable or the cached copy is up to date, `true` otherwise.
     */
    override fun isCacheAvailable(context: Context): Boolean {
        // Local copy lets the mutable property be smart-cast below.
        val documentFile = this.documentFile
        // A missing cached file counts as timestamp 0, so an unreadable file with a resolved
        // document always reports true until a copy is cached.
        return !readable && (documentFile == null ||
            (getCachedFile(context)?.lastModified() ?: 0L) < documentFile.lastModified())
    }

    /**
     * Gets the last modified timestamp of the file.
     *
     * If the file is directly readable, its modification time is returned.
     * Otherwise, it returns the modification time of the cached file.
     *
     * @param context The Android context.
     * @return The last modified timestamp in milliseconds.
     */
    override fun getTimestamp(context: Context): Long {
        // An unreadable file with nothing cached yet reports 0.
        return if (readable) directFile.lastModified() else getCachedFile(context)?.lastModified() ?: 0L
    }

    /**
     * Checks whether the file can be accessed.
     *
     * @param context The Android context.
     * @return `true` if the file is directly readable, no [DocumentFile] has been resolved yet
     * or the resolved [DocumentFile] can be read; `false` otherwise.
     */
    override fun isStale(context: Context): Boolean {
        // An unresolved document counts as accessible here; it is only resolved inside fetch.
        return readable || (documentFile?.canRead() ?: true)
    }

    /**
     * Fetches the content of the file.
     *
     * If the file is directly readable, it is returned immediately. Otherwise, it resolves
     * the file using SAF and retrieves it from the cache or fetches it from the [DocumentFile].
     *
     * @param context The Android context.
     * @param options Fetch options (not used by this implementation).
     * @return The [File] object.
     * @throws IllegalArgumentException if the file cannot be resolved or read.
     */
    override fun fetch(context: Context, options: FetchOptions): File {
        // Check if the file already has read access.
        if (readable) return directFile
        // The resolved document is stored for later calls; a null result is stored too, so the
        // next fetch tries again.
        val docFile = this.documentFile
            ?: resolveDocumentFile(context, directFile).also {
                this.documentFile = it
            }

        // If the file cannot be resolved, throw an exception.
        requireNotNull(docFile) { IOException("Unable to read file ${directFile.absolutePath}") }
        // The cache is keyed by the file's URI string, the same key getCachedFile uses.
        val cacheManager = CacheManager.getInstance(context)
        val cachedFile = cacheManager.getFile(toUriString())
        // The copy is reused only when strictly newer than the document; equal timestamps trigger
        // a fresh store.
        if (cachedFile != null && cachedFile.lastModified() > docFile.lastModified()) {
            return cachedFile
        }
        return requireNotNull(cacheManager.store(context, toUriString(), docFile)) {
            IOException("Unable to read file ${docFile.uri}")
        }
    }

    /**
     * Converts the file path to a `file` URI string.
     *
     * @return The `file` URI string.
     */
    private fun toUriString(): String = directFile.toURI().toString()

    /**
     * Retrieves the cached version of the file.
     *
     * @param context The Android context.
     * @return The cached [File], or `null` if it is not in the cache.
     */
    private fun getCachedFile(context: Context): File? {
        return CacheManager.getInstance(context).getFile(toUriString())
    }

    /**
     * Always returns `true` as the content of this source is considered cached.
     *
     * @param context The Android context.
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
     * Returns whether the file is not directly readable.
     *
     * @return `true` if the file cannot be read directly, `false` otherwise.
     */
    override fun isRemote(): Boolean = !readable

    /**
     * A factory for creating [DirectFileSource] instances.
     */
    class DirectFileSourceFactory : ContentSource.SourceFactory() {

        /**
         * Checks if the given URI matches the scheme for a direct file source (`/` or `file:/`).
         *
         * @param uri The URI to check.
         * @return `true` if the URI is a valid direct file URI.
         */
        override fun matches(uri: String): Boolean = uri.startsWith("/") || uri.startsWith("file:/")

        /**
         * Creates a new [DirectFileSource] instance.
         *
         * @param uri The file URI.
         * @param kContext The Kustom rendering context (not used by this factory).
         * @return A new [DirectFileSource] instance.
         */
        override fun create(uri: String, kContext: KContext?): ContentSource<*> {
            return DirectFileSource(uri)
        }
    }

    /**
     * Resolves a standard file path to a URI suitable for use with the Storage Access Framework.
     *
     * It checks if the file path falls within a directory that the user has granted
     * persistent permission to access and then constructs a `content://` URI.
     */
    companion object SafPermissionResolver {
        /**
         * Resolves a standard [File] to a [DocumentFile] using a persisted SAF permission.
         *
         * It iterates through persisted URI permissions and checks if the file path
         * contains the folder of a granted permission's tree URI. If a match is found, it constructs a
         * `content://` URI and returns a [DocumentFile] object.
         *
         * @param context The Android context.
         * @param file The file to resolve.
         * @return The resolved [DocumentFile], or `null` if no matching permission is found.
         */
        fun resolveDocumentFile(context: Context, file: File): DocumentFile? {
            // The first permission that matches wins, in the order the resolver returns them.
            val persistedPermissionUris = context.contentResolver.persistedUriPermissions
            var result: DocumentFile? = null
            for (uriPermission in persistedPermissionUris) {
                // get the relative path
                val path = file.path.substringAfter("sdcard/")
                // The part after the last ':' in the tree path, e.g. "/tree/primary:Kustom" gives
                // "Kustom"; a blank result never matches.
                val uriPermissionPath = uriPermission.uri.path?.split(":")?.lastOrNull() ?: ""
                // A substring test, so the folder name may match anywhere in the path, not only as
                // a prefix.
                if (uriPermissionPath.isNotBlank() && path.contains(uriPermissionPath)) {
                    // Uri.encode also escapes '/', e.g. "Kustom/a.png" becomes "Kustom%2Fa.png"
                    // after "primary%3A".
                    val uri = Uri.parse(uriPermission.uri.toString() + "/document/primary%3A" + Uri.encode(path))
                    KLog.i(getTag(), "Opening $file as $uri")
                    result = DocumentFile.fromTreeUri(context, uri)
                    break
                }
            }
            return result
        }
    }
}
