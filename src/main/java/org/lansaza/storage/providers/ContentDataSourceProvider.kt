/*
 * Opens content-scheme URIs through the ContentResolver and turns a null stream into a failure
 * result; exceptions the resolver throws reach the caller.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream

class ContentDataSourceProvider : DataSourceProvider() {

    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme?.equals("content", true) ?: false
    }

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {
        return context.contentResolver.openInputStream(uri)?.let(Result.Companion::success)
                ?: Result.failure(IOException("File not found: $uri"))
    }
}
