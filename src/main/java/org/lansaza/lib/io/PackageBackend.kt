/*
 * Reads a KFile whose authority belongs to another package. It first goes straight to that
 * package's assets through a restricted package context. When the package is unknown, unreachable
 * or skipped in debug builds, it falls back to the content provider behind the authority. open2
 * and listFiles2 follow this two-step order, while getLastModified only asks the package manager.
 */
package org.lansaza.lib.io

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import java.io.FileNotFoundException
import java.io.InputStream
import org.lansaza.api.Provider
import org.lansaza.config.BuildEnv
import org.lansaza.config.DebugConfig
import org.lansaza.lib.KFile
import org.lansaza.lib.KLog
import org.lansaza.lib.MediaSource
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.ErrorReporter
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.ZipUtils

internal class PackageBackend(kFile: KFile) : StorageBackend(kFile) {
    override fun open2(context: Context): MediaSource {
        val packageName = PackageUtils.getProviderPackage(context, kFile.authority)
        // A debug-only setting that forces the provider route even when the package's assets are
        // reachable.
        val skipAssets = BuildEnv.isDebugBuild() && DebugConfig.getInstance(context).shouldSkipAssets()
        if (skipAssets) {
            KLog.info(logTag(), "Skipping assets for $kFile")
        }
        if (packageName != null && packageName.isNotEmpty() && !skipAssets) {
            try {
                val packageContext = context.createPackageContext(
                    packageName,
                    Context.CONTEXT_RESTRICTED
                )
                val assets = packageContext.assets
                // Here the archive is opened in both branches: an empty normalizedPath opens the
                // archive file itself, otherwise ZipUtils seeks the entry at normalizedPath inside
                // it.
                val stream: InputStream = if (kFile.normalizedPath.isEmpty()) {
                    assets.open(kFile.archive)
                } else {
                    ZipUtils.findEntry(assets.open(kFile.archive), kFile.normalizedPath)
                }
                return MediaSource.Builder(kFile, stream)
                    .setLength(PackageUtils.getVersionCode(context, packageName).toLong())
                    .setMimeType(packageName)
                    .build()
            } catch (ignored: PackageManager.NameNotFoundException) {
            } catch (e: Exception) {
                // A missing package falls through silently; any other failure is logged and also
                // falls through to the provider route.
                KLog.warnWithError(KFile.logTag(), "Unable to load assets from pkg context: $packageName", e)
            }
        }
        // SD card authorities get no provider fallback, so the call ends in FileNotFoundException,
        // which CompositeBackend catches.
        if (KFile.isSdcardAuthority(kFile.authority)) {
            throw FileNotFoundException("Cant read from SD: $this")
        }
        // With an entry path, the URI names only the archive and the returned stream is searched
        // for the entry below; without one, the URI carries the archive and the raw path.
        val uri: Uri = if (kFile.normalizedPath.isNotEmpty()) {
            Provider.buildContentUri(kFile.authority, null, kFile.archive)
        } else {
            Provider.buildContentUri(kFile.authority, kFile.archive, kFile.path)
        }
        val stream = context.contentResolver
            .openInputStream(uri)
        if (stream == null) {
            throw FileNotFoundException("Cant read from provider: $this")
        }
        // When no provider package is found, this app's own package name is used for the metadata
        // below.
        val sourcePackage = packageName ?: run {
            KFile.logTag()
            context.packageName
        }
        return MediaSource.Builder(
            kFile,
            if (kFile.normalizedPath.isNotEmpty()) ZipUtils.findEntry(stream, kFile.normalizedPath) else stream
        )
            .setLength(PackageUtils.getVersionCode(context, sourcePackage).toLong())
            .setMimeType(sourcePackage)
            .build()
    }

    override fun listFiles2(context: Context, filter: KFile.Filter): Array<KFile> {
        val result = ArrayList<KFile>()
        val packageName = PackageUtils.getProviderPackage(context, kFile.authority)
        val skipAssets = BuildEnv.isDebugBuild() && DebugConfig.getInstance(context).shouldSkipAssets()
        if (skipAssets) {
            KLog.info(logTag(), "Skipping assets for $kFile")
        }
        if (packageName != null && packageName.isNotEmpty() && !skipAssets) {
            try {
                val packageContext = context.createPackageContext(
                    packageName,
                    Context.CONTEXT_RESTRICTED
                )
                val assets = packageContext.assets
                listAssets(assets, filter, result)
                return result.toTypedArray<KFile>()
            } catch (ignored: PackageManager.NameNotFoundException) {
            } catch (e: Exception) {
                KLog.warnWithError(logTag(), "Unable to load assets from pkg: $packageName", e)
                // Listing failures other than a missing package are also sent to ErrorReporter,
                // which open2 does not do.
                ErrorReporter.report(context, e)
            }
        }
        // The provider's "list" action returns one row per entry with its name in column 0, and
        // each accepted name becomes a child of kFile. A null cursor yields an empty array.
        val uri = Provider.buildActionUri(kFile.authority, "list", kFile.archive, kFile.normalizedPath)
        val c = context.contentResolver.query(uri, null, null, null, null)
        if (c != null) {
            c.moveToFirst()
            for (i in 0 until c.count) {
                val path = c.getString(0)
                if (filter.accept(path)) {
                    result.add(KFile.Builder(kFile).appendPath(path).build())
                }
                c.moveToNext()
            }
            c.close()
        }
        return result.toTypedArray<KFile>()
    }

    /**
     * Unlike the reads above, this ignores the debug skip setting; an unknown package or a failed
     * lookup yields 0.
     */
    override fun getLastModified(context: Context): Long {
        val packageName = PackageUtils.getProviderPackage(context, kFile.authority)
        if (packageName != null) {
            try {
                return context.packageManager.getPackageInfo(packageName, 0).lastUpdateTime
            } catch (e: Exception) {
                KLog.warn(logTag(), "Unable to get package last modification for $packageName")
            }
        }
        return 0
    }
}
