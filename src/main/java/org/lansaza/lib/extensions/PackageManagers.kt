/*
 * Reads this app's version code and name from the package manager. Each result is cached in a
 * file-level variable after the first successful read. Failures are logged and return 0 or an
 * empty string without caching, so a later call tries again.
 */
package org.lansaza.lib.extensions

import android.content.Context

import org.lansaza.lib.KLog
import org.lansaza.lib.utils.PackageUtils

private var cachedVersionName: String? = null
private var cachedVersionCode: Int? = null

/**
 * Integer division by one million: version code 3020100 gives major version 3.
 */
fun Context.getMajorVersionCode(): Int = getVersionCode() / 1000000

fun Context.getVersionCode(): Int {
    cachedVersionCode?.let { return it }

    try {
        val version = packageManager.getPackageInfo(packageName, 0).versionCode
        cachedVersionCode = version
        return version
    } catch (e: Exception) {
        KLog.warn(TAG, "Unable to read version info", e)
    }
    return 0
}

fun Context.getVersionName(): String {
    cachedVersionName?.let { return it }
    try {
        val name = packageManager.getPackageInfo(packageName, 0).versionName
        cachedVersionName = name
        return name ?: ""
    } catch (e: Exception) {
        KLog.warn(TAG, "Unable to read version info", e)
    }
    return ""
}

/**
 * Whether a package is installed
 */
fun Context.isPackageInstalled(packageName: String): Boolean = PackageUtils.isPackageInstalled(this, packageName)

/**
 * Java-facing name, because the extension above compiles to the same isPackageInstalled(Context,
 * String) signature.
 */
@JvmName("isPackageInstalledIn")
fun isPackageInstalled(context: Context, packageName: String): Boolean = context.isPackageInstalled(packageName)
