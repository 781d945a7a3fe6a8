package org.lansaza.lib.fontpicker.provider

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile
import org.lansaza.lib.KFile
import org.lansaza.storage.FileStorage
import org.lansaza.storage.StorageRequest

/**
 * Gets a local copy of a font file from the URL of a font variant: a kfile URI is read through its
 * storage, a file URI with a fragment is that entry of a zip archive, any other URI (file, content)
 * comes from [FileStorage].
 */
class FontProvider2(context: Context) {

    private val context: Context = context.applicationContext
    private val cacheDir: File by lazy { File(this.context.cacheDir, "fonts").apply { mkdirs() } }

    fun download(url: String): Result<File> = runCatching {
        val uri = Uri.parse(url)
        when {
            KFile.isKfileString(url) -> copy(url) { KFile.Builder(url).build().openStream(context).stream }
            uri.scheme == "file" && !uri.fragment.isNullOrEmpty() -> {
                val archive = ZipFile(uri.path ?: throw IOException("No path: $url"))
                archive.use { zip ->
                    val entry = zip.getEntry(uri.fragment) ?: throw IOException("No entry: $url")
                    copy(url) { zip.getInputStream(entry) }
                }
            }
            else -> FileStorage.forContext(context).fetch(context, StorageRequest.from(uri).build()).getOrThrow()
        }
    }

    private fun copy(url: String, open: () -> java.io.InputStream): File {
        val target = File(cacheDir, url.hashCode().toString(16) + "_" + url.substringAfterLast('/'))
        open().use { input -> target.outputStream().use { input.copyTo(it) } }
        return target
    }
}
