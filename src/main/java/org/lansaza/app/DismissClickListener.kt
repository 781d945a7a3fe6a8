/*
 * Shared dialog button listener whose only action is closing the dialog it is attached to.
 */
package org.lansaza.app

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
