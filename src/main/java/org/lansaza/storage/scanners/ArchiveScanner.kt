/*
 * Lists zip entries that sit under the requested folder and pass the caller's filter. Each entry
 * becomes an archive uri paired with the last segment of its name.
 */
package org.lansaza.storage.scanners

import android.content.Context
import java.io.File
import java.util.zip.ZipFile
import org.lansaza.storage.DataSourceUri
import org.lansaza.storage.ScannedEntry

class ArchiveScanner(private val archive: File?) : FileScanner {

    override suspend fun scan(
        context: Context,
        folder: String,
        filter: (String) -> Boolean
    ): List<ScannedEntry> {
        return when {
            // A missing, unreadable or non-file archive yields an empty list before ZipFile is
            // opened.
            archive == null || !archive.exists() || !archive.isFile || !archive.canRead() -> emptyList()
            else -> ZipFile(archive).use { zip ->
                zip.entries().toList()
                    .filter {
                        // The filter sees the full entry name. The prefix test is plain, so folder
                        // "a" also matches "ab/x".
                        filter(it.name) && it.name.startsWith(folder)
                    }
                    .map {
                        val uri = DataSourceUri.fromArchive(archive.absolutePath, it.name)
                        ScannedEntry(
                            uri.toString(),
                            it.name.split('/').last()
                        )
                    }
            }
        }
    }

}
