package org.lansaza.lib.extensions

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/**
 * Resolves file name from a [Uri], optionally appending an extension.
 *
 * @param context  Android context for content resolver.
 * @param ext optionally appends an extension.
 */
fun Uri.resolveFileName(context: Context, ext: String? = null): String {
    var result: String? = null
    // Only content URIs are queried for a display name; others fall back to the last path segment,
    // then to "unknown".
    if (scheme == "content") {
        context.contentResolver.query(this, null, null, null, null).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            }
        }
    }
    val fileName = result ?: lastPathSegment ?: "unknown"
    // Example: "photo" with ext "png" gives "photo.png"; "photo.png" stays as it is.
    return if (ext != null && !fileName.endsWith(ext)) "${fileName}.${ext}" else fileName
}
