/*
 * Lists the names directly inside an asset folder, keeps those the filter accepts, and builds an
 * assets uri from folder and name for each.
 */
package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.storage.DataSourceUri
import org.lansaza.storage.ScannedEntry

class AssetsScanner : FileScanner {
    override suspend fun scan(
        context: Context,
        folder: String,
        filter: (String) -> Boolean
    ): List<ScannedEntry> {
        return context.assets.list(folder)?.toList()
            .orEmpty()
            .filter(filter)
            .map {
                val uri = DataSourceUri.fromAssets("$folder/$it")
                ScannedEntry(uri.toString(), it)
            }
    }
}
