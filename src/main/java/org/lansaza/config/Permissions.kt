/*
 * Defines the app's three permission groups, each taking a request code from IdGenerator when this
 * object is first accessed. It also keeps a first-request flag per permission in a private
 * "permissions" shared preferences file, which PermissionGroup reads and writes.
 */
package org.lansaza.config

import android.Manifest
import android.content.Context
import org.lansaza.lib.utils.IdGenerator

/**
 * Permission groups used by the app and tracking of first time permission requests.
 */
object Permissions {

    val locationGroup = PermissionGroup(
        IdGenerator.nextId(),
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ),
        AppResources.Strings.permission_location,
        AppResources.Strings.permission_location_rationale
    )

    val storageGroup = PermissionGroup(
        IdGenerator.nextId(),
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        AppResources.Strings.permission_external_storage,
        AppResources.Strings.permission_external_storage_rationale
    )

    val calendarGroup = PermissionGroup(
        IdGenerator.nextId(),
        arrayOf(Manifest.permission.READ_CALENDAR),
        AppResources.Strings.permission_calendar,
        AppResources.Strings.permission_calendar_rationale
    )

    @JvmStatic
    internal fun isFirstRequest(context: Context, permission: String): Boolean {
        // A permission counts as a first request until its "<permission>_requested" flag is set; a
        // missing flag reads as false.
        val firstTimePermissionFile = context.getSharedPreferences("permissions", Context.MODE_PRIVATE)
        return !firstTimePermissionFile.getBoolean(permission + "_requested", false)
    }

    @JvmStatic
    internal fun markPermissionRequested(context: Context, permission: String) {
        val firstTimePermissionFile = context.getSharedPreferences("permissions", Context.MODE_PRIVATE)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate isFirstRequest call already sees the flag.
        firstTimePermissionFile.edit()
            .putBoolean(permission + "_requested", true).apply()
    }


}
