/*
 * Wraps one group of runtime permissions together with a request code and name and rationale
 * strings. isGranted checks every permission in the group. request either shows the system dialog
 * and records each permission through PermissionRequests, or calls onAlwaysDenied when none can be
 * asked again. By default, onAlwaysDenied opens the app's details settings screen.
 */
package org.lansaza.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.startActivitySafely

class PermissionRequest(
    private val requestId: Int,
    private val permissionIds: Array<String>,
    @StringRes val nameResId: Int,
    @StringRes val rationaleResId: Int
) {

    // Permissions can be asked again if never requested before or if a rationale should be shown
    private fun canRequest(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        // Both checks being false means a permission was asked before and the user chose not to be
        // asked again; an empty array yields false.
        return permissionIds.any {
            PermissionRequests.needsPermissionRequest(activity, it)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }
    }

    private fun openAppSettings(context: Context) {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivitySafely(intent)
    }

    fun isGranted(context: Context): Boolean {
        for (permission in permissionIds) {
            // 0 is the granted result, and an empty array counts as granted.
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                KLog.debug(logTag(), "Missing permission: $permission")
                return false
            }
        }
        return true
    }

    fun request(activity: Activity, onAlwaysDenied: () -> Unit = { openAppSettings(activity) }) {
        KLog.infoFormat(logTag(), "Requesting permission: %s", this)
        if (canRequest(activity)) {
            ActivityCompat.requestPermissions(activity, permissionIds, requestId)
            for (permission in permissionIds) {
                // Marking after the request means later calls rely on the rationale check for
                // these permissions.
                PermissionRequests.markPermissionRequested(activity, permission)
            }
        } else {
            onAlwaysDenied()
        }
    }

    override fun toString(): String {
        return permissionIds.joinToString(", ")
    }
}
