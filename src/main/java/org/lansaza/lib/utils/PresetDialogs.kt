package org.lansaza.lib.utils

import android.content.Context
import androidx.annotation.StringRes
import org.lansaza.lib.R

/**
 * Dialogs about a Komponent that the user may not export or unlock.
 */
object PresetDialogs {

    /** The Komponent belongs to another author: only its owner may export it. */
    @JvmStatic
    fun showNotOwnerDialog(context: Context) = showWarning(context, R.string.dialog_komponent_not_owner)

    /** The Komponent is locked by its author and can't be unlocked here. */
    @JvmStatic
    fun showLockedDialog(context: Context) = showWarning(context, R.string.dialog_komponent_locked)

    /** Copy and cut are not available for these items. */
    @JvmStatic
    fun showCopyDisabledDialog(context: Context) = showWarning(context, R.string.dialog_copy_disabled)

    /** The root layer is shared by exporting the whole preset, not as a module. */
    @JvmStatic
    fun showExportWarning(context: Context) = showWarning(context, R.string.dialog_export_warning)

    private fun showWarning(context: Context, @StringRes message: Int) {
        DialogHelper.create(context).setTitleRes(R.string.dialog_warning_title).setMessageRes(message).show()
    }
}
