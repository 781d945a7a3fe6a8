/*
 * Reads documents for a KFile through the document files that MainSettings resolves from a stored
 * path. When kFile.archive is non-empty, the archive itself is resolved and kFile.path names an
 * entry inside it. For a date, a listing or a stream, each method resolves that document file, the
 * archive's if there is one and the path's otherwise. Anything that cannot be resolved gives 0, an
 * empty array or a FileNotFoundException.
 */
package org.lansaza.lib.io

import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import org.lansaza.config.MainSettings
import org.lansaza.lib.KFile
import org.lansaza.lib.MediaSource
import org.lansaza.lib.extensions.openInputStream
import org.lansaza.lib.utils.ZipUtils

class DocumentKFile(kFile: KFile) : StorageBackend(kFile) {

    private var enabled: Boolean = false

    override val isInitialized: Boolean
        get() = enabled

    /**
     * These documents are reached only through document files, so there is never a java.io.File to
     * return.
     */
    override fun getLocalFile(context: Context): File? = null

    override fun getLastModified(context: Context): Long {
        val settings = MainSettings.get(context)
        // For an archive entry the date is the archive's own, so every entry in one archive
        // reports the same value; a document that cannot be resolved reports 0.
        if (kFile.archive.isNotEmpty()) {
            return settings.getStorageDocumentFile(kFile.archive)?.lastModified() ?: 0
        }
        return settings.getStorageDocumentFile(kFile.path)?.lastModified() ?: 0
    }

    override fun listFiles2(
        context: Context,
        filter: KFile.Filter
    ): Array<KFile> {
        val settings = MainSettings.get(context)
        val ret = ArrayList<KFile>()
        if (kFile.archive.isNotEmpty()) {
            // The archive is read as a stream and listStreamFiles fills ret; if the archive cannot
            // be resolved or opened, the result is an empty array.
            settings.getStorageDocumentFile(kFile.archive)?.let { file ->
                file.openInputStream(context)?.let { input ->
                    listStreamFiles(input, filter, ret)
                }
            }
        } else {
            // Children are filtered by name, and each child becomes a KFile built from this one
            // with that name appended to the path.
            settings.getStorageDocumentFile(kFile.path)?.let { file ->
                file.listFiles().takeIf { it.isNotEmpty() }?.let { files ->
                    files.filter { filter.accept(it.name) }
                        .forEach { ret.add(KFile.Builder(kFile).appendPath(it.name).build()) }
                }
            }
        }
        return ret.toTypedArray()
    }

    override fun open2(context: Context): MediaSource {
        val settings = MainSettings.get(context)
        if (kFile.archive.isNotEmpty()) {
            settings.getStorageDocumentFile(kFile.archive)?.let { file ->
                file.openInputStream(context)?.let { input ->
                    val rs = if (kFile.path.isNotBlank()) {
                        ZipUtils.findEntry(input, kFile.normalizedPath)
                    } else {
                        input
                    }
                    return MediaSource.Builder(kFile, rs)
                        .setLength(file.lastModified())
                        .setUri(file.uri)
                        .build()
                }
            }
            // Reached when the archive cannot be resolved or its stream cannot be opened.
            throw FileNotFoundException("SD KFile not found: $this")
        } else {
            settings.getStorageDocumentFile(kFile.path)?.let { file ->
                file.openInputStream(context)?.let { input ->
                    return MediaSource.Builder(kFile, input)
                        .setLength(file.lastModified())
                        .setUri(file.uri)
                        .build()
                }
                // The document was resolved but its stream could not be opened.
                throw FileNotFoundException("SD KFile not found: $this")
            }
        }
        // Reached when the path itself does not resolve to a document file.
        throw FileNotFoundException("SD KFile not found: $this")
    }
}
