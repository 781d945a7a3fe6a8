/*
 * Contract for listing the entries of a folder whose names pass a filter.
 */
package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.storage.ScannedEntry

interface FileScanner {
    suspend fun scan(context: Context, folder: String, filter: (String) -> Boolean) : List<ScannedEntry>
}
