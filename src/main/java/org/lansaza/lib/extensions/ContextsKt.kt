/*
 * Extension functions on Context and Activity for package-manager queries, theme attribute
 * lookups, permission and network checks, launching intents and showing toasts. Most catch
 * failures, log through KLog under one shared tag and fall back to a neutral value such as false,
 * null, 0 or an empty string. The launch helpers chain together: startPackageAction and openUri go
 * through startActivitySafely. When no activity matches, startActivitySafely reports the
 * exception's message through showToast.
 */
package org.lansaza.lib.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.Toast

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.annotation.AnyRes
import androidx.core.content.ContextCompat

import org.lansaza.lib.KLog

/**
 * The lazy delegate builds the tag on first use and reuses it for every function in this file.
 */
private val TAG: String by lazy { KLog.makeLogTag(Context::class.java) }

/**
 *
 * @receiver [Context]
 * @return [Boolean] true if the installation is done on the external app folder (SD card)
 */
@Suppress("DEPRECATION")
@SuppressLint("InlinedApi")
fun Context.appInstalledOnExternalStorage(): Boolean {
    return try {
        this.packageManager.getPackageInfo(this.packageName, 0)?.applicationInfo?.let {
            // The flags are masked and compared with the flag itself, so the result is true only
            // when that bit is set. A null package info or application info falls through to
            // false.
            it.flags.and(ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE
        } ?: false
    } catch (e: Exception) {
        KLog.warn(TAG, "Unable to determine if app is installed on SD card")
        false
    }
}

fun Context.floatFromAttribute(attribute: Int): Float {
    // Index 0 refers to the single attribute requested. A missing attribute yields the 0.0f
    // default. The value is read before recycle, because the array must not be used afterwards.
    val val1TypedArray = this.obtainStyledAttributes(intArrayOf(attribute))
    val valFloat = val1TypedArray.getFloat(0, 0.0f)
    val1TypedArray.recycle()
    return valFloat
}

/**
 *
 * @receiver [Context]
 * @return [String]? the Launcher package name or null if unable to get it
 */
fun Context.getLauncherPkg(): String? =
    try {
        // This resolves the activity that handles the home intent, which is the default launcher.
        // If nothing matches, resolveActivity yields null and so does this function.
        Intent(Intent.ACTION_MAIN)
            .apply { addCategory(Intent.CATEGORY_HOME) }
            .resolveActivity(packageManager)
            ?.packageName
    } catch (e: Exception) {
        KLog.warn(TAG, "Unable to get launcher package")
        null
    }

/**
 * Fallback order: a non-null, non-zero res wins, then default, then an empty string. For example,
 * res = 0 with default = "x" gives "x", and res = null with no default gives "".
 */
fun Context.getStringOrDefault(@StringRes res: Int?, default: CharSequence? = null): CharSequence =
    (
        res?.takeIf { it != 0 }?.let {
            this.getString(it)
        } ?: default
    )
        ?: ""

fun Context.hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PERMISSION_GRANTED

fun Context.isNetworkAvailable(): Boolean =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).run {
        var result = true
        try {
            activeNetworkInfo?.let {
                result = it.isConnected
            }
        } catch (e: NoSuchMethodError) {
            KLog.log(TAG, "Unable to check network state!")
        }
        result
    }

fun Context?.openUri(uri: String) {
    // A null receiver does nothing. Otherwise the string is parsed as is into a VIEW intent.
    if(this != null) {
        startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }
}

/**
 * Resolve [attr] from Theme and returns the resource Id
 * @receiver [Context] with the theme
 * @param attr the attribute to resolve
 * @return [Int] the resource id for the attribute, 0 if it could not be resolved
 */
@SuppressLint("SupportAnnotationUsage")
@AnyRes
fun Context.resolveResAttr(@AttrRes attr: Int): Int {
    try {
        val attrib = TypedValue()
        // With resolveRefs set to true, references are followed to the final resource. If the
        // attribute is not found, resourceId keeps its initial 0, the same value the catch path
        // returns.
        theme.resolveAttribute(attr, attrib, true)
        return attrib.resourceId
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return 0
}

fun Context?.startActivitySafely(intent: Intent) {
    try {
        // NEW_TASK is added whenever the intent's package differs from this app's, including when
        // the intent has no package. Intents aimed at this app's own package stay in the caller's
        // task.
        if(intent.`package` != this?.packageName) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        this?.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        KLog.error(TAG, "Unable to start activity", e)
        // Only ActivityNotFoundException is caught here; the user sees its localized message as a
        // long toast.
        this?.showToast(message = e.localizedMessage, duration = Toast.LENGTH_LONG)
    }
}

fun Activity.startPackageAction(
    action: String,
    request: Int? = null,
    actions: ((Intent) -> Unit)? = null
) {
    Intent(action)
        .also {
            // The package is set before actions runs, so the callback can still change it. A
            // non-null request code uses startActivityForResult directly; otherwise the launch
            // goes through startActivitySafely.
            it.`package` = packageName
            actions?.invoke(it)
            if (request != null) {
                startActivityForResult(it, request)
            } else {
                startActivitySafely(it)
            }
        }
}

fun Context?.showToast(message: String? = null, @StringRes messageResId: Int = 0, duration: Int = Toast.LENGTH_SHORT) {
    if (this != null) {
        try {
            // Text priority: a non-empty message, then a non-zero messageResId, then an empty
            // string.
            val text = (
                message?.takeIf { it.isNotEmpty() }
                    ?: messageResId.takeIf { it != 0 }?.let { this.getString(it) }
                    ?: ""
                )
            // Posting to the main looper lets this be called from any thread. The text is resolved
            // on the caller's thread before posting.
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    Toast.makeText(this@showToast, text, duration).show()
                }
            })
        } catch (e: Exception) {
            KLog.warnWithError(TAG, "Unable to show Toast", e)
        }
    }
}
