/*
 * Defines the contract each storage backend implements for a KFile, plus the factory that picks a
 * backend from the file's authority. Subclasses supply open2, listFiles2 and getLastModified.
 * canLoad, listAssets and listStreamFiles are built on these and shared by the asset-based
 * backends.
 */
package org.lansaza.lib.io

import android.content.Context
import android.content.res.AssetManager
import java.io.File
import java.io.IOException
import java.io.InputStream
import org.lansaza.config.MainSettings
import org.lansaza.lib.KFile
import org.lansaza.lib.MediaSource
import org.lansaza.lib.caching.KFileCache
import org.lansaza.lib.utils.ZipUtils

/**
 * Base backend that reads and lists what a [KFile] points to,
 * be it the assets of this app, the assets of another package or a content provider.
 */
abstract class StorageBackend(protected val kFile: KFile) {
    private var initialized = false

    abstract fun open2(context: Context): MediaSource

    abstract fun listFiles2(context: Context, filter: KFile.Filter): Array<KFile>

    abstract fun getLastModified(context: Context): Long

    open val isInitialized: Boolean
        get() = initialized

    open fun getLocalFile(context: Context): File? = null

    open fun canLoad(context: Context): Boolean {
        // A cache hit counts as loadable without touching storage. Otherwise the file is opened
        // and its stream closed at once, and any exception means false.
        val resolved = KFileCache[context].resolve(context, kFile, false)
        if (resolved != null) {
            return true
        }
        return try {
            open2(context).stream.close()
            true
        } catch (e: Exception) {
            false
        }
    }

    @Throws(IOException::class)
    protected fun listAssets(assets: AssetManager, filter: KFile.Filter, result: ArrayList<KFile>) {
        // With an archive, its zip entries under normalizedPath are listed. Without one,
        // normalizedPath is listed as an asset folder, and a null listing adds nothing.
        if (kFile.archive.isNotEmpty()) {
            val `is` = assets.open(kFile.archive)
            listStreamFiles(`is`, filter, result)
        } else {
            val files = assets.list(kFile.normalizedPath)
            if (files != null) {
                for (file in files) {
                    if (filter.accept(file)) {
                        result.add(KFile.Builder(kFile).appendPath(file).build())
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    protected fun listStreamFiles(inputStream: InputStream, filter: KFile.Filter, result: ArrayList<KFile>) {
        val files = ZipUtils.findZipEntries(inputStream, kFile.normalizedPath)
        for (file in files) {
            if (filter.accept(file)) {
                result.add(KFile.Builder(kFile).appendPath(file).build())
            }
        }
    }

    companion object Factory {
        fun create(context: Context, kFile: KFile): StorageBackend {
            // Order matters: a space id wins over an SD card authority, which wins over this app's
            // own authority (compared ignoring case), and anything else is treated as another
            // package. SD card files try DocumentKFile before PackageBackend.
            return when {
                KFile.parseSpaceId(kFile.authority) != null -> SpaceKFile(kFile, KFile.parseSpaceId(kFile.authority)!!)
                KFile.isSdcardAuthority(kFile.authority) -> CompositeBackend(kFile, listOf(DocumentKFile(kFile), PackageBackend(kFile)))
                kFile.authority.equals(MainSettings.getInstance(context).getAuthority(), ignoreCase = true) -> AppAssetBackend(kFile)
                else -> PackageBackend(kFile)
            }
        }
    }

}
