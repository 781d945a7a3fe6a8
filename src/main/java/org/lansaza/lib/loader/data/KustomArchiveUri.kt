package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import org.lansaza.lib.KFile
import org.lansaza.lib.utils.ZipUtils

/**
 * A file inside a preset archive (such as its preview image): archive:/<entry>?src=<archive uri>,
 * where the archive is a file:// uri in storage or a kfile:// uri of a pack.
 */
class KustomArchiveUri private constructor(private val uri: Uri) {

    fun getUri(): Uri = uri

    /** Opens the archive and returns the stream parked on the entry. */
    @Throws(IOException::class)
    fun openStream(context: Context): InputStream {
        val archive = Uri.parse(uri.getQueryParameter(PARAM_SOURCE) ?: throw FileNotFoundException("No archive: $uri"))
        val stream = when {
            archive.scheme == "file" -> FileInputStream(File(archive.path!!))
            KFile.isKfileUri(archive) -> KFile.Builder(archive).build().openStream(context).stream
            else -> context.contentResolver.openInputStream(archive)
        } ?: throw FileNotFoundException("Unable to open $archive")
        return ZipUtils.findEntry(stream, uri.path!!.trim('/'))
    }

    override fun equals(other: Any?): Boolean = (other as? KustomArchiveUri)?.uri == uri

    override fun hashCode(): Int = uri.hashCode()

    override fun toString(): String = uri.toString()

    companion object {
        private const val SCHEME = "archive"
        private const val PARAM_SOURCE = "src"

        fun create(archive: Uri, entry: String): KustomArchiveUri = KustomArchiveUri(
            Uri.Builder().scheme(SCHEME).path("/$entry")
                .appendQueryParameter(PARAM_SOURCE, archive.toString()).build()
        )

        fun parse(uri: String): KustomArchiveUri = KustomArchiveUri(Uri.parse(uri))

        fun isArchiveUri(uri: String?): Boolean = uri?.startsWith("$SCHEME:") == true
    }
}
