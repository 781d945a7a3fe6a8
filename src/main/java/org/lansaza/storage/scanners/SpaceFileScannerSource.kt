/*
 * Lists the directory of an on-screen space folder with FileSystemScanner, then swaps each file
 * uri for a space uri built from the space id and the relative path.
 */
package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.storage.DataSourceUri
import org.lansaza.storage.OnScreenSpaceStorage
import org.lansaza.storage.ScannedEntry

class SpaceFileScannerSource(private val spaceId: OnScreenSpaceId) : FileScanner {

    override suspend fun scan(
        context: Context,
        folder: String,
        filter: (String) -> Boolean
    ): List<ScannedEntry> {
        val path = OnScreenSpaceStorage.get(spaceId)
            .getFolder(context, folder)
        return FileSystemScanner(path).scan(context, "", filter)
            .map { entry ->
                val fullPath = "$folder/${entry.name}".trim('/')
                val uri = DataSourceUri.fromSpacePath(spaceId, fullPath)
                ScannedEntry(uri.toString(), entry.name)
            }
    }
}
