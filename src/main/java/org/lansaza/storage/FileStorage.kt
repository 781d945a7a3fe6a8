package org.lansaza.storage

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * Gives a local file for a storage URI: a file URI is the file itself, any other URI the content
 * resolver opens is copied into the cache first.
 */
class FileStorage private constructor(private val cacheDir: File) {

    fun fetch(context: Context, request: StorageRequest): Result<File> = runCatching {
        val uri = request.uri
        if (uri.scheme == "file") {
            File(uri.path ?: throw IOException("No path: $uri")).takeIf { it.isFile }
                ?: throw IOException("File not found: $uri")
        } else {
            val target = File(cacheDir, uri.toString().hashCode().toString(16) + "_" + (uri.lastPathSegment?.substringAfterLast('/') ?: "file"))
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
            } ?: throw IOException("Cannot open $uri")
            target
        }
    }

    companion object {
        @JvmStatic
        fun forContext(context: Context) = FileStorage(File(context.cacheDir, "storage").apply { mkdirs() })
    }
}
