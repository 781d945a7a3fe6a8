package org.lansaza.lib.iconpicker.icon.ui

/** What the icon picker hands to its host: the picked icon ("name#provider"), a reload, or close. */
sealed class LicenseListener {
    data class SelectItem(val id: String) : LicenseListener()
    object Refresh : LicenseListener()
    object Close : LicenseListener()
}
