/*
 * Opens local files for file-scheme URIs, using the URI path as a file system path. A null path or
 * a missing file gives a failure result; exceptions from FileInputStream, such as on a directory,
 * propagate.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class FileDataSourceProvider : DataSourceProvider() {

    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme?.equals("file", true) ?: false
    }

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {
        return uri.path?.let {
            File(it)
        }?.takeIf {
            it.exists()
        }?.let {
            FileInputStream(it)
        }?.let {
            Result.success(it)
        } ?: Result.failure(IOException("File not found: $uri"))
    }
}
