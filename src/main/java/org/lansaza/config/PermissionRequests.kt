/*
 * Keeps three fixed permission requests (location, storage, calendar), each pairing permission
 * names with a title and rationale string resource. It also records, per permission name, whether
 * the app has asked for it. The record lives in the private "permissions" shared preferences under
 * "<permission>_requested". Callers should call markPermissionRequested when they ask, because
 * needsPermissionRequest and isPermanentlyDenied read that record.
 */
package org.lansaza.config

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import org.lansaza.lib.utils.IdGenerator

object PermissionRequests {

    /**
     * Each request gets its id from one IdGenerator.nextId() call, made once when this object is
     * first initialized.
     */
    private val LOCATION_PERMISSION = PermissionRequest(
            IdGenerator.nextId(),
            arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
            R.string.permission_location,
            R.string.permission_location_rationale)

    private val STORAGE_PERMISSION = PermissionRequest(
            IdGenerator.nextId(),
            arrayOf(WRITE_EXTERNAL_STORAGE),
            R.string.permission_external_storage,
            R.string.permission_external_storage_rationale)

    private val CALENDAR_PERMISSION = PermissionRequest(
            IdGenerator.nextId(),
            arrayOf(READ_CALENDAR),
            R.string.permission_calendar,
            R.string.permission_calendar_rationale)


    @JvmStatic
    fun needsPermissionRequest(context: Context, permission: String): Boolean {
        // A missing key reads as false, so this stays true until markPermissionRequested stores
        // the exact same permission string. Marking one name of a group does not cover the others.
        return !context.getSharedPreferences(
                "permissions", Context.MODE_PRIVATE).getBoolean("${permission}_requested", false)

    }

    @JvmStatic
    fun markPermissionRequested(context: Context, permission: String) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following needsPermissionRequest already returns false.
        context.getSharedPreferences("permissions", Context.MODE_PRIVATE).edit()
                .putBoolean("${permission}_requested", true)
                .apply()
    }

    /**
     * True when [permission] was requested before, is still denied and the system no longer
     * offers a rationale (the user chose not to be asked again): only the app settings can grant it.
     */
    @JvmStatic
    fun isPermanentlyDenied(activity: Activity, permission: String): Boolean {
        // The stored flag is checked first because shouldShowRequestPermissionRationale also
        // returns false before the first request. Without the flag, a permission never asked for
        // would look permanently denied.
        return !needsPermissionRequest(activity, permission) &&
                ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    /**
     * These getters return the same shared instances on every call.
     */
    fun getLocationPermission(): PermissionRequest = LOCATION_PERMISSION

    fun getStoragePermission(): PermissionRequest = STORAGE_PERMISSION

    fun getCalendarPermission(): PermissionRequest = CALENDAR_PERMISSION

}
