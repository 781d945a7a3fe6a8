/*
 * Opens read streams for ext-scheme uris by resolving the uri path under DeviceConfig's storage
 * root document and opening it through the content resolver. A null at any step becomes an
 * IOException failure.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.extensions.resolveFile

class ExternalStreamProvider : DataSourceProvider() {

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {

        // Resolves the uri path against the storage DocumentFile and opens it directly
        return DeviceConfig.get(context)
            .getStorageRootDocument()
            ?.resolveFile(uri.path)
            ?.getUri()
            ?.let { context.contentResolver.openInputStream(it) }
            ?.let { Result.success(it) }
            ?: Result.failure(IOException("DocumentFile not found: $uri"))
    }

    override fun canHandle(uri: Uri): Boolean {
        // Case is ignored, so EXT matches too, and a null scheme gives false.
        return uri.scheme?.equals("ext", true) == true
    }
}
