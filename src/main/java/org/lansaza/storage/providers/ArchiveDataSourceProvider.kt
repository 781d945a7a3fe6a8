/*
 * Opens one entry of a zip file for archive-scheme URIs. The URI path names the zip file and the
 * path query parameter names the entry. The returned stream owns the ZipFile and closes it when
 * the stream is closed.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FilterInputStream
import java.io.InputStream
import java.util.zip.ZipFile

class ArchiveDataSourceProvider : DataSourceProvider() {

    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme?.equals("archive", true) ?: false
    }

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {
        val file = File(uri.path ?: "")
        val path = uri.getQueryParameter("path")

        return ZipFile(file).let { zipFile ->
            val entryStream = try {
                zipFile.getInputStream(zipFile.getEntry(path))
            } catch (e: Throwable) {
                // No wrapper stream exists yet to close the ZipFile, so it is closed here before
                // rethrowing to avoid leaking it.
                zipFile.close()
                throw e
            }
            Result.success(object : FilterInputStream(entryStream) {
                override fun close() {
                    try {
                        super.close()
                    } finally {
                        zipFile.close()
                    }
                }
            })
        }
    }
}
