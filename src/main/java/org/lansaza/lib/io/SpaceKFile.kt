package org.lansaza.lib.io

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.ArrayList
import org.lansaza.config.SpaceId
import org.lansaza.lib.KFile
import org.lansaza.lib.MediaSource
import org.lansaza.lib.utils.ZipUtils
import org.lansaza.storage.SpaceStorage

class SpaceKFile(kFile: KFile, spaceId: SpaceId) : StorageBackend(kFile) {

    private val enabled: Boolean = true
    /**
     * Storage is resolved once, at construction, for the given space.
     */
    private val storage: SpaceStorage = SpaceStorage[spaceId]

    override val isInitialized: Boolean
        get() = enabled

    /**
     * The space's own file: the archive for an archive or an entry in it, else the path.
     */
    private fun storedFile(context: Context): File =
        storage.getFile(context, kFile.archive.ifEmpty { kFile.normalizedPath })

    /**
     * Returns a File for the path even when nothing exists there, so callers must check existence.
     * An entry inside an archive has no file of its own: null.
     */
    override fun getLocalFile(context: Context): File? =
        if (kFile.isReadOnly) null else storedFile(context)

    /**
     * For an entry inside an archive, the archive's date.
     */
    override fun getLastModified(context: Context): Long {
        return storedFile(context).lastModified()
    }

    override fun listFiles2(
        context: Context,
        filter: KFile.Filter
    ): Array<KFile> {
        val ret: ArrayList<KFile> = ArrayList()
        // list() gives null when the path is not a directory or on an I/O error. Both cases yield
        // an empty array, as does an entry inside an archive.
        getLocalFile(context)?.list()?.takeIf { it.isNotEmpty() }?.let { files ->
            files.filter { filter.accept(it) }
                .forEach { ret.add(KFile.Builder(kFile).appendPath(it).build()) }
        }
        return ret.toTypedArray()
    }

    override fun open2(context: Context): MediaSource {
        val ret: File = storedFile(context)
        // A missing file fails with FileNotFoundException before any stream is opened. An entry
        // is read from inside its archive.
        if (ret.exists()) {
            val input = FileInputStream(ret)
            val rs = if (kFile.isReadOnly) ZipUtils.findEntry(input, kFile.normalizedPath) else input
            return MediaSource.Builder(kFile, rs)
                .setLength(ret.lastModified())
                .setUri(Uri.parse(ret.toURI().toString()))
                .build()
        }
        throw FileNotFoundException("SD KFile not found: $this")
    }

}
