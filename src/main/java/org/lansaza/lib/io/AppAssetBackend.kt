/*
 * Serves a KFile from this app's own assets. open2 picks a plain asset, a whole archive or one
 * entry inside an archive, listFiles2 hands the asset manager to the shared listAssets helper, and
 * getLastModified reports when the app package was last updated.
 */
package org.lansaza.lib.io

import android.content.Context
import java.io.InputStream
import org.lansaza.lib.KFile
import org.lansaza.lib.KLog
import org.lansaza.lib.MediaSource
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.ZipUtils

/**
 * Reads files from the assets folder of this app
 *
 */
class AppAssetBackend(kFile: KFile) : StorageBackend(kFile) {

    override fun open2(context: Context): MediaSource {
        // There are three cases. With no archive, normalizedPath is opened as an asset. With an
        // archive and an empty path, the archive itself is opened. Otherwise ZipUtils scans the
        // archive for the entry at normalizedPath.
        val stream: InputStream = if (kFile.archive.isEmpty()) {
            context.assets.open(kFile.normalizedPath)
        } else {
            if (kFile.normalizedPath.isEmpty()) {
                context.assets.open(kFile.archive)
            } else {
                ZipUtils.findEntry(
                    context.assets.open(kFile.archive),
                    kFile.normalizedPath
                )
            }
        }
        val packageName = context.packageName
        return MediaSource.Builder(kFile, stream)
            .setLength(PackageUtils.getVersionCode(context, packageName).toLong())
            .setMimeType(context.packageName)
            .build()
    }

    override fun listFiles2(context: Context, filter: KFile.Filter): Array<KFile> {
        val result = ArrayList<KFile>()

        val assets = context.assets
        listAssets(assets, filter, result)

        return result.toTypedArray<KFile>()
    }

    override fun getLastModified(context: Context): Long {
        val packageName = context.packageName
        try {
            return context.packageManager.getPackageInfo(packageName, 0).lastUpdateTime
        } catch (e: Exception) {
            KLog.warn(logTag(), "Unable to get package last modification for $packageName")
        }

        // Zero means the update time is unknown, and CompositeBackend treats 0 as a cue to ask its
        // next backend.
        return 0
    }
}
