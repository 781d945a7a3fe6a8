/*
 * Lists file names inside a folder resolved under the storage DocumentFile. Names the filter
 * accepts are paired with a storage uri built from the folder and the name.
 */
package org.lansaza.storage.scanners

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.extensions.listFileNames
import org.lansaza.lib.extensions.resolveFolder
import org.lansaza.storage.DataSourceUri
import org.lansaza.storage.ScannedEntry

class DocumentFileScanner(private val storage: DocumentFile) : FileScanner {

    override suspend fun scan(
        context: Context,
        folder: String,
        filter: (String) -> Boolean
    ): List<ScannedEntry> {
        val output = mutableListOf<ScannedEntry>()
        val documentFile = storage.resolveFolder(folder)
        // If the folder can't be resolved, children stays null, nothing is added and an empty list
        // is returned.
        val children = documentFile?.listFileNames(context)
        children?.forEach {
            val uri = DataSourceUri.fromStorage("$folder/$it")
            if (filter(it)) {
                output.add(
                    ScannedEntry(uri.toString(), it)
                )
            }
        }
        return output
    }

}
