/*
 * Reads a KFile from one of several storage backends, and the companion picks the concrete
 * subclass from the file's authority. Subclasses supply opening the source, the last-modified time
 * and file listing. The shared helpers list either an asset directory or the zip entries under the
 * file's path. Each accepted name is appended to a copy of this file's path. Availability checks
 * the disk cache before trying to open the source.
 */
package org.lansaza.lib.io

import android.content.Context
import android.content.res.AssetManager
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.InputSource
import org.lansaza.lib.KFile
import org.lansaza.lib.caching.KFileDiskCache
import org.lansaza.lib.utils.ZipUtils
import java.io.File
import java.io.IOException
import java.io.InputStream

abstract class FileBackend(protected val kFile: KFile) {
    /**
     * Starts false for every backend; a subclass has to override it to report true.
     */
    open val ready: Boolean = false

    @Throws(IOException::class)
    abstract fun openSource(ctx: Context): InputSource

    abstract fun getLastModified(ctx: Context): Long

    open fun getCacheFile(ctx: Context): File? {
        return null
    }

    @Throws(IOException::class)
    open fun isAvailable(ctx: Context): Boolean {
        val cache = KFileDiskCache.getInstance(ctx)
        // A hit in the disk cache settles the answer without touching the source. Otherwise the
        // source is opened and closed at once as a probe, and any exception, IOException included,
        // becomes false instead of being thrown.
        return cache.getFile(ctx, kFile, false) != null || try {
            openSource(ctx).stream.close()
            true
        } catch (ignored: Exception) {
            false
        }
    }

    @Throws(IOException::class)
    abstract fun listFiles2(context: Context, filter: KFile.KFileFilter): Array<KFile>

    @Throws(IOException::class)
    protected fun listAssets(assetManager: AssetManager, filter: KFile.KFileFilter, result: ArrayList<KFile>) {
        // A non-empty archive name means the file lives inside a zip asset, so the archive's
        // entries are read instead of the asset directory being listed.
        if (kFile.archive.length > 0) {
            val inputStream = assetManager.open(kFile.archive)
            listArchive(inputStream, filter, result)
        } else {
            // When list returns null, nothing is added and result stays as the caller passed it.
            val files = assetManager.list(kFile.filePath)
            if (files != null) {
                for (file in files) {
                    if (filter.accept(file)) {
                        result.add(KFile.KFileBuilder(kFile).appendPath(file).build())
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    protected fun listArchive(inputStream: InputStream, filter: KFile.KFileFilter, result: ArrayList<KFile>) {
        val fileNames = ZipUtils.findZipEntries(inputStream, kFile.filePath)
        for (file in fileNames) {
            if (filter.accept(file)) {
                result.add(KFile.KFileBuilder(kFile).appendPath(file).build())
            }
        }
    }

    companion object {
        fun createBackend(context: Context, kFile: KFile): FileBackend {
            // The branches are checked in order. An on-screen space authority wins first, then
            // document authorities, which CompositeBackend serves from DocumentKFile and then
            // PackageBackend. Next come authorities ending with the main extension, ignoring case,
            // and anything else falls to PackageBackend.
            return when {
                KFile.getOnScreenSpaceId(kFile.authority) != null -> {
                    val space = KFile.getOnScreenSpaceId(kFile.authority)!!
                    OnScreenSpaceKFile(kFile, space)
                }
                KFile.isDocumentAuthority(kFile.authority) -> {
                    CompositeBackend(kFile, listOf(
                            DocumentKFile(kFile),
                            PackageBackend(kFile)
                    ))
                }
                kFile.authority.endsWith(DeviceConfig.getInstance(context).getMainExtension(), true) -> {
                    AppAssetBackend(kFile)
                }
                else -> {
                    PackageBackend(kFile)
                }
            }
        }
    }


}
