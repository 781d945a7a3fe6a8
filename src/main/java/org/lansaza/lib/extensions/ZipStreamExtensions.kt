package org.lansaza.lib.extensions

import android.os.Build
import java.io.FileNotFoundException
import java.util.zip.ZipInputStream

/**
 * Looks for the first zip element in the stream and returns a result.
 *
 * @param files list of file names to search.
 * @see ScanResult
 */
fun ZipInputStream.openZipEntry(vararg files: String): ScanResult {
    // An empty list or an empty first name skips seeking and returns the stream at its current
    // position.
    if (files.isNotEmpty() && files.first().isNotEmpty()) {
        // Looks for the given entry
        while (true) {
            // Entries are consumed as they are scanned; on return the stream sits at the matched
            // entry's data.
            val entry = nextEntry ?: break
            if (files.contains(entry.name)) {
                // API 26 and up use lastModifiedTime, or 0 when it is absent; older releases use
                // entry.time.
                return ScanResult(
                    entry.name,
                    this,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) entry.lastModifiedTime?.toMillis()
                        ?: 0 else entry.time
                )
            }
        }

        throw FileNotFoundException("None of these files have been found in ZIP stream: ${files.joinToString()}")
    } else {
        // In case a file name is not provided, we don't seek, we return the stream as is
        return ScanResult(null, this, 0)
    }
}
