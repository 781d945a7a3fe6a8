/*
 * Provides local files by path. When the process can read a file it returns it directly; otherwise
 * it reaches the file through a persisted document permission and copies it into GenericCache.
 * Readability is checked once, at construction. The DocumentFile is looked up on the first load
 * and then kept, so isCached, isAvailable and isRefreshable can answer differently before and
 * after that load. Cached copies are keyed by the file's URI string and compared with the source
 * by modification time.
 */
package org.lansaza.lib.content.source

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.IOException
import org.apache.commons.lang3.StringUtils
import org.lansaza.lib.KContext
import org.lansaza.lib.KLog
import org.lansaza.lib.caching.GenericCache
import org.lansaza.lib.extensions.tag

/**
 * A [ContentSource] for [File]s.
 */
class FileSource private constructor(location: String) : ContentSource<File>(location) {

    /**
     * For a "file:" location, every "file:/" occurrence is removed. Other locations are used
     * unchanged as the path.
     */
    private val file = File(if (location.startsWith("file:")) StringUtils.replace(location, "file:/", "") else location)
    private val uriString = file.toURI().toString()
    private val readable = file.exists() && file.canRead()
    private var documentFile: DocumentFile? = null


    override fun getType() = File::class.java

    override fun hasContent(context: Context) = true

    override fun isRefreshable(): Boolean {
        // With no existing file and no document, the answer is true. Otherwise it is true only for
        // a known non-virtual document, so an existing file with no looked-up document gives
        // false.
        return if (file.exists() || documentFile != null) {
            documentFile?.isVirtual == false
        } else {
            true
        }
    }

    /**
     * Returns true when the cached copy is older than the source, counting a missing copy as time
     * 0. With no readable file and no document yet, it also returns true.
     */
    override fun isCached(context: Context): Boolean {
        if (readable) {
            val fileCache = getCachedFile(context)
            return (fileCache?.lastModified() ?: 0) < file.lastModified()
        }
        val doc = documentFile ?: return true
        val fileCache = getCachedFile(context)
        return (fileCache?.lastModified() ?: 0) < doc.lastModified()
    }

    /**
     * Returns a modification time, not a byte count: the file's own time when readable, else the
     * cached copy's, or 0.
     */
    override fun getSize(context: Context): Long {
        if (readable) {
            return file.lastModified()
        }
        val fileCache = getCachedFile(context)
        return fileCache?.lastModified() ?: 0
    }

    override fun isAvailable(context: Context): Boolean {
        // A document that has not been looked up yet counts as available.
        return readable || documentFile?.canRead() != false
    }

    override fun isRemote(): Boolean {
        return !readable
    }

    override fun loadContent(context: Context, options: SourceOptions): File {
        if (readable) {
            return file
        }
        val document = documentFile ?: findDocumentFile(context, file).apply {
            documentFile = this
        }
        requireNotNull(document) {
            IOException("Unable to read file ${file.absolutePath}")
        }

        val fileCache = GenericCache.getInstance(context)
        val fileInCache = fileCache.getCachedFile(uriString)
        // Copies the document again when there is no cached copy or the copy is not newer than the
        // document; otherwise the existing copy is returned.
        if (fileInCache == null || fileInCache.lastModified() <= document.lastModified()) {
            return requireNotNull(fileCache.cacheDocument(context, uriString, document)) {
                IOException("Unable to read file ${document.name}")
            }
        }
        return fileInCache
    }

    private fun getCachedFile(context: Context): File? {
        val fileCache = GenericCache.getInstance(context)
        return fileCache.getCachedFile(uriString)
    }

    /**
     * [ContentSource.ContentSourceFactory] for [FileSource]s.
     */
    class Factory : ContentSource.ContentSourceFactory() {
        override fun matches(uri: String): Boolean {
            return uri.startsWith("/") || uri.startsWith("file:/")
        }

        override fun create(uri: String, context: KContext?): ContentSource<*> {
            return FileSource(uri)
        }
    }

    companion object {
        fun findDocumentFile(context: Context, file: File): DocumentFile? {
            // The first matching persisted permission wins, so their order decides the result.
            // Take a grant path "/tree/primary:Docs" and a file "/sdcard/Docs/a.png": the part
            // after "sdcard/" is "Docs/a.png", which contains "Docs". That gives the grant URI
            // followed by "/document/primary%3ADocs%2Fa.png".
            for (uriPermission in context.contentResolver.persistedUriPermissions) {
                val normalizedPath = file.path.substringAfter("sdcard/")
                // This is the granted URI path after its last ':'. A blank result never matches.
                val uriAuthority = uriPermission.uri.path?.split(":")?.last() ?: ""
                if (uriAuthority.isNotBlank() && normalizedPath.contains(uriAuthority)) {
                    val documentUri = Uri.parse(
                        "${uriPermission.uri.toString()}/document/primary%3A" + Uri.encode(normalizedPath)
                    )
                    KLog.info(tag, "Opening $file as $documentUri")
                    return DocumentFile.fromSingleUri(context, documentUri)
                }
            }
            return null
        }

    }

}
