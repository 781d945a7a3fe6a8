/*
 * Wraps PackageManager lookups for other installed packages: labels, version codes and names,
 * resources, signing-certificate hashes, provider and intent resolution, plus a best-effort guess
 * of the foreground app. PackageInfo results are memoized in packageInfoCache, which
 * getPackageInfoCached fills and the label and version helpers read. removePackageInfo or
 * onlyWhenChanged = true force a new query. Provider authorities map to packages through a second
 * cache. Both maps are touched only inside synchronized blocks on the map itself.
 */
package org.lansaza.lib.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.provider.Settings
import java.security.MessageDigest
import java.util.TreeMap
import org.apache.commons.lang3.StringUtils
import org.lansaza.lib.KLog

object PackageUtils {
    private val TAG = KLog.makeLogTag(PackageUtils::class.java)
    /**
     * getKustomVersionCode scans these and counts only the ones currently installed.
     */
    private val KUSTOM_PACKAGES = arrayOf(
        "org.lansaza.wallpaper", "org.lansaza.widget", "org.lansaza.lockscreen",
        "org.lansaza.watch"
    )

    /**
     * Only successful resolutions are stored, so an authority that resolves to nothing is looked
     * up again on every call.
     */
    private val providerPackageCache = HashMap<String, String?>()
    /**
     * Never holds a null value: only non-null results are put, and a not-found lookup removes the
     * key.
     */
    private val packageInfoCache = HashMap<String, PackageInfo?>()

    @JvmStatic
    fun getKustomVersionCode(context: Context): Int {
        val maxVersionCode = KUSTOM_PACKAGES
            .filter { isPackageInstalled(context, it) }
            .fold(0) { acc, pkg ->
                acc.coerceAtLeast(getVersionCodeCached(context, pkg, true))
            }
        return maxVersionCode / 1000000
    }

    @JvmStatic
    fun getPackageLabel(context: Context, packageName: String?): CharSequence {
        return getLabelOrFallback(context, packageName)
    }

    @JvmStatic
    @JvmOverloads
    fun getLabelOrFallback(
        context: Context,
        packageName: String?,
        fallback: String? = null
    ): CharSequence {
        // For a null or empty name, returns the fallback if one is given, otherwise an empty
        // string.
        if (packageName.isNullOrEmpty()) {
            return fallback ?: packageName ?: ""
        }

        val pm = context.packageManager

        return try {
            // getPackageInfoCached already turns an unknown package into null. That case therefore
            // reaches the fallback through the null label rather than through the catch.
            val packageInfo = getPackageInfoCached(context, packageName)
            val label: CharSequence? = packageInfo?.applicationInfo?.loadLabel(pm)
            label ?: fallback ?: packageName
        } catch (e: PackageManager.NameNotFoundException) {
            fallback ?: packageName
        }

    }

    @JvmStatic
    fun getPackageInfo2(context: Context, packageName: String): PackageInfo? {
        return getPackageInfoCached(context, packageName)
    }

    @JvmStatic
    @JvmOverloads
    fun getPackageInfoCached(context: Context, packageName: String, onlyWhenChanged: Boolean = false): PackageInfo? {
        // With onlyWhenChanged the cached entry is skipped and the package manager is always
        // queried. The fresh result still replaces the cached one.
        if (!onlyWhenChanged) {
            synchronized(packageInfoCache) {
                if (packageInfoCache.containsKey(packageName)) {
                    return packageInfoCache[packageName]
                }
            }
        }

        // The lock is held only around map access, not during the query, so two threads may query
        // the same package at once; the last put wins.
        var pkgInfo: PackageInfo? = null

        try {
            pkgInfo = context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            synchronized(packageInfoCache) {
                packageInfoCache.remove(packageName)
            }
        } catch (e: Exception) {
            KLog.warn(TAG, "Unable to read version info: " + e.message)
        }

        if (pkgInfo != null) {
            synchronized(packageInfoCache) {
                packageInfoCache[packageName] = pkgInfo
            }
        }

        return pkgInfo
    }

    private fun getPackageResources(context: Context, packageName: String): Resources? {
        // An empty name returns null without querying.
        if (packageName.isNotEmpty()) {
            try {
                return context.packageManager.getResourcesForApplication(packageName)
            } catch (e: Exception) {
                KLog.error(TAG, "Unable to get package resources", e)
            }
        }
        return null
    }

    @JvmStatic
    fun getStringResource(context: Context, pkg: String, id: String): String {
        val packageRes = getPackageResources(context, pkg)
        if (packageRes != null) {
            val iconId = packageRes.getIdentifier(id, "string", pkg)
            if (iconId != 0) {
                return packageRes.getString(iconId)
            }
        }
        return ""
    }

    /**
     * Produces uppercase hex, two characters per byte: byte 0xAB is -85 as a signed Byte, masked
     * to 171, giving 'A' from 171 ushr 4 = 10 and 'B' from 171 and 0x0F = 11.
     */
    private fun toHex(bytes: ByteArray): String {
        val hexChars = "0123456789ABCDEF".toCharArray()
        val hexValue = CharArray(bytes.size * 2)
        for (j in 0 until bytes.size) {
            val v = bytes[j].toInt() and 0xFF
            hexValue[j * 2] = hexChars[v ushr 4]
            hexValue[j * 2 + 1] = hexChars[v and 0x0F]
        }
        return String(hexValue)
    }

    @JvmStatic
    @SuppressLint("PackageManagerGetSignatures")
    fun getAppSignatures(context: Context, packageName: String = context.packageName): List<String> {
        try {
            val result = ArrayList<String>()
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                val pkgInfo =
                    context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signing = pkgInfo.signingInfo ?: throw Exception("No signing info")
                if (signing.hasMultipleSigners()) {
                    for (sig in signing.apkContentsSigners) {
                        // A new digest is created per certificate, so each hash covers one
                        // certificate's bytes only.
                        val sha = MessageDigest.getInstance("SHA")
                        sha.update(sig.toByteArray())
                        result.add(toHex(sha.digest()))
                    }
                } else {
                    for (sig in signing.signingCertificateHistory) {
                        val sha = MessageDigest.getInstance("SHA")
                        sha.update(sig.toByteArray())
                        result.add(toHex(sha.digest()))
                    }
                }
            } else {
                val sig = context.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES
                ).signatures ?: throw Exception("No signatures")
                for (signature in sig) {
                    val sha = MessageDigest.getInstance("SHA")
                    sha.update(signature.toByteArray())
                    result.add(toHex(sha.digest()))
                }
            }
            return result
        } catch (e: Exception) {
            KLog.warn(TAG, "Unable to get signatures for pkg: $packageName")
        }

        return emptyList()
    }

    @JvmStatic
    fun getProviderPackage(context: Context, authority: String): String? {
        // The whole lookup, including the package-manager call, runs under the lock, so concurrent
        // callers are serialised.
        synchronized(providerPackageCache) {
            if (providerPackageCache.containsKey(authority)) {
                return providerPackageCache[authority]
            }

            try {
                val pkgInfo = context.packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                if (pkgInfo?.packageName != null) {
                    providerPackageCache[authority] = pkgInfo.packageName
                    return pkgInfo.packageName
                }
            } catch (e: Exception) {
                KLog.error(TAG, "Unable to get resolve provider pkg", e)
            }

            return null
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getVersionCode(context: Context, packageName: String): Int {
        return getVersionCodeCached(context, packageName)
    }

    @JvmStatic
    @JvmOverloads
    fun getVersionCodeCached(context: Context, packageName: String, onlyWhenChanged: Boolean = false): Int {
        val packageInfo = getPackageInfoCached(context, packageName, onlyWhenChanged)
        return packageInfo?.versionCode ?: 0
    }

    @JvmStatic
    fun getVersionName(context: Context, packageName: String): String {
        val packageInfo = getPackageInfoCached(context, packageName)
        return packageInfo?.versionName ?: ""
    }

    @JvmStatic
    fun removePackageInfo(packageName: String) {
        synchronized(packageInfoCache) {
            packageInfoCache.remove(packageName)
        }
    }

    @JvmStatic
    @Deprecated("Use Kotlin Extension PackageManagers.packageInstalled()")
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        try {
            // Only existence matters; the returned PackageInfo is discarded. Unexpected errors are
            // logged at debug level and also reported as not installed.
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        } catch (e: Exception) {
            KLog.debug(TAG, "Unable to search pkg", e)
        }

        return false
    }

    @JvmStatic
    fun getIntentPackage(context: Context, intent: Intent): String? {
        try {
            val resInfo = context.packageManager.resolveActivity(intent, 0)
            if (resInfo?.activityInfo != null) {
                return resInfo.activityInfo.packageName
            }
        } catch (e: Exception) {
            KLog.error(TAG, "Unable to get resolve intent", e)
        }

        return null
    }

    @JvmStatic
    fun haveSameSignatures(context: Context, pkg: String): Boolean {
        val localSigs = getAppSignatures(context, context.packageName)
        val remoteSigs = getAppSignatures(context, pkg)

        if (localSigs.isEmpty() || remoteSigs.isEmpty()) {
            return false
        }

        for (sig in localSigs) {
            if (remoteSigs.contains(sig)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun openAppSettings(context: Context, pkg: String) {
        val uri = Uri.parse("package:$pkg")
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getForegroundPackage(context: Context): String? {
        var appPackage: String? = null
        val usm = context.getSystemService("usagestats") as UsageStatsManager
        val time = System.currentTimeMillis()
        val appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time)
        if (appList != null) {
            val mySortedMap = TreeMap<Long, UsageStats>()
            for (usageStats in appList) {
                mySortedMap[usageStats.lastTimeUsed] = usageStats
            }
            if (mySortedMap.isEmpty()) {
                return null
            }
            appPackage = mySortedMap[mySortedMap.lastKey()]!!.packageName
        }

        // As last resort use the running tasks of the old ActivityManager
        if (StringUtils.isEmpty(appPackage)) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val taskInfo = am.getRunningTasks(1)
            val componentInfo = if (taskInfo != null && taskInfo.size > 0) taskInfo[0].topActivity else null
            appPackage = componentInfo?.packageName

            if (appPackage != null) {
                try {
                    return context.packageManager.getPackageInfo(appPackage, 0).packageName
                } catch (e: PackageManager.NameNotFoundException) {
                    return null
                }
            }
        }

        return appPackage
    }
}
