/*
 * Lists files directly under a folder inside a base directory, filtering by name and returning
 * file uris.
 */
package org.lansaza.storage.scanners

import android.content.Context
import java.io.File
import org.lansaza.storage.ScannedEntry

class FileSystemScanner(private val path: File) : FileScanner {

    override suspend fun scan(
        context: Context,
        folder: String,
        filter: (String) -> Boolean
    ): List<ScannedEntry> {
        // A missing path, a non-directory or a null listFiles result all give an empty list.
        return File(path, folder)
            .takeIf { it.exists() && it.isDirectory }
            ?.listFiles()
            ?.filter { filter(it.name) }
            ?.map {
                ScannedEntry(it.toURI().toString(), it.name)
            }
            .orEmpty()
    }

}
