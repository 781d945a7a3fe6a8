/*
 * Pairs a set of runtime permissions with the request code used to ask for them and with title and
 * rationale string resources. requestPermissions asks the system only while some permission is
 * still unrequested or the system allows a rationale, and it records each request through
 * Permissions. Otherwise it runs onAlwaysDenied, which by default opens this app's details
 * settings screen.
 */
package org.lansaza.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.TAG
import org.lansaza.lib.extensions.startActivitySafely

/**
 * Container of permissions request/granted methods.
 */
class PermissionGroup(
    private val requestCode: Int,
    private val permissionIds: Array<String>,
    @StringRes val titleRes: Int,
    @StringRes val rationaleRes: Int
) {
    /**
     * An empty permission list counts as all granted.
     */
    fun hasAllPermissions(context: Context): Boolean {
        for (perm in permissionIds) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    perm
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    fun requestPermissions(
        activity: Activity,
        onAlwaysDenied: () -> Unit = {
            openAppSettings(activity)
        }
    ) {
        KLog.infoFormat(TAG, "Requesting permission: %s", this)
        when {
            shouldShowRationale(activity) -> {
                // Results reach the activity under requestCode. Marking the permissions afterwards
                // means later calls depend on the system rationale flag alone.
                ActivityCompat.requestPermissions(activity, permissionIds, requestCode)
                permissionIds.forEach { perm -> Permissions.markPermissionRequested(activity, perm) }
            }
            else -> {
                onAlwaysDenied()
            }
        }
    }

    /**
     * A permanently refused permission is no longer a first request and shows no rationale, so it
     * leads to onAlwaysDenied.
     */
    private fun shouldShowRationale(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        for (permission in permissionIds) {
            if (Permissions.isFirstRequest(activity, permission)) {
                return true
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true
            }
        }
        return false
    }

    private fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivitySafely(intent)
    }

    /**
     * Comma-joined permission names, used in the request log.
     */
    override fun toString(): String {
        return permissionIds.joinToString(", ")
    }
}
