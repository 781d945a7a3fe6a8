/*
 * Opens files from the app's asset manager for assets-scheme URIs. Slashes are trimmed from both
 * ends of the path, so /fonts/a.ttf opens fonts/a.ttf.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream

class AssetDataSourceProvider : DataSourceProvider() {

    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme?.equals("assets", true) ?: false
    }

    @Throws(IOException::class)
    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {
        // A null path gives a failure result, but a missing asset makes assets.open throw instead.
        val path = uri.path?.trim('/')
        return path?.let { context.assets.open(it) }?.let(Result.Companion::success)
                ?: Result.failure(IOException("Asset not found: $uri"))
    }
}
