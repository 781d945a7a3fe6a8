/*
 * Builds and shows simple alert dialogs: a generic OK/Cancel prompt and a permission rationale
 * prompt, each running the caller's lambda on the positive button.
 */
package org.lansaza.lib.dialogs

import android.content.Context
import androidx.annotation.StringRes
import org.lansaza.lib.extensions.createAlertDialog
import resources.R

object AlertDialogHelper {

    /**
     * Title and message are set only when their ids are non-null. canCancel only controls whether
     * a Cancel button is added, and OK calls onPositive when one is given.
     */
    fun showDialog(context: Context, @StringRes titleResId: Int? = null, @StringRes contentResId: Int? = null, canCancel: Boolean = true, onPositive: (() -> Unit)? = null) {
        createAlertDialog(context)
                .apply {
                    contentResId?.let {
                        setMessage(it)
                    }
                    titleResId?.let {
                        setTitle(it)
                    }
                }
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    onPositive?.invoke()
                }
                .apply {
                    if (canCancel) {
                        setNegativeButton(android.R.string.cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                    }
                }
                .show()
    }

    /**
     * A cancelable prompt with a fixed title. The grant button runs onGrant and Cancel just
     * dismisses.
     */
    fun showPermissionDialog(context: Context, @StringRes rationaleResId: Int, onGrant: () -> Unit) {
        createAlertDialog(context)
                .apply {
                    setTitle(R.string.permission_required)
                    setCancelable(true)
                    setMessage(rationaleResId)
                }
                .setPositiveButton(R.string.permission_grant) { _, _ ->
                    onGrant()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog!!.dismiss()
                }
                .show()
    }
}
