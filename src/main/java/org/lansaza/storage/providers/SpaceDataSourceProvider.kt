/*
 * Opens a file held in an on-screen space for space-scheme URIs. The URI path, with slashes
 * trimmed, is parsed as the space id, and the path query parameter names the file within that
 * space's storage.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.InputStream
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.storage.OnScreenSpaceStorage

class SpaceDataSourceProvider : DataSourceProvider() {

    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme?.equals("space", true) ?: false
    }

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {
        val spaceId = OnScreenSpaceId.fromString(uri.path!!.trim('/'))!!
        val path = uri.getQueryParameter("path")!!
        val file = OnScreenSpaceStorage.getInstance(spaceId).getFile(context, path)
        return Result.success(file.inputStream())
    }
}
