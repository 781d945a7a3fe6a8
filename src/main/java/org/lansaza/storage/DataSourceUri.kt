package org.lansaza.storage

import android.net.Uri
import org.lansaza.config.OnScreenSpaceId

/**
 * Builds the uris the data source providers open: "assets:", "archive:", "ext:" (storage root
 * document) and "space:" (a space's own files).
 */
object DataSourceUri {

    /** A file under the app assets. */
    @JvmStatic
    fun fromAssets(path: String): Uri = Uri.Builder()
        .scheme("assets")
        .path("/" + path.trim('/'))
        .build()

    /** An entry of a zip archive on the file system. */
    @JvmStatic
    fun fromArchive(archivePath: String, entry: String): Uri = Uri.Builder()
        .scheme("archive")
        .path(archivePath)
        .appendQueryParameter("path", entry)
        .build()

    /** A file under the storage root the user picked. */
    @JvmStatic
    fun fromStorage(path: String): Uri = Uri.Builder()
        .scheme("ext")
        .path("/" + path.trim('/'))
        .build()

    /** A file among a space's own files. */
    @JvmStatic
    fun fromSpacePath(spaceId: OnScreenSpaceId, path: String): Uri = Uri.Builder()
        .scheme("space")
        .path("/" + spaceId.id)
        .appendQueryParameter("path", path)
        .build()
}
