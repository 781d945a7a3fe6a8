package org.lansaza.api

import android.net.Uri

/**
 * The content uris by which the content provider of a preset pack (another package) serves its
 * files: "content://<authority>/<archive>/<path>" for a file, and
 * "content://<authority>/<action>?archive=<archive>&path=<path>" for an action such as "list"
 * (whose cursor gives one path a row, in its first column)
 */
object Provider {
    const val SCHEME = "content"
    const val PARAM_ARCHIVE = "archive"
    const val PARAM_PATH = "path"

    /**
     * A file of the pack; a null or empty [archive] or [path] is left out
     */
    @JvmStatic
    fun buildContentUri(authority: String, archive: String?, path: String?): Uri {
        val builder = Uri.Builder().scheme(SCHEME).authority(authority)
        listOf(archive, path)
            .filter { !it.isNullOrEmpty() }
            .forEach { builder.appendEncodedPath(it!!.trim('/')) }
        return builder.build()
    }

    /**
     * An [action] on a folder or archive of the pack
     */
    @JvmStatic
    fun buildActionUri(authority: String, action: String, archive: String?, path: String?): Uri =
        Uri.Builder().scheme(SCHEME).authority(authority)
            .appendPath(action)
            .appendQueryParameter(PARAM_ARCHIVE, archive ?: "")
            .appendQueryParameter(PARAM_PATH, path ?: "")
            .build()
}
