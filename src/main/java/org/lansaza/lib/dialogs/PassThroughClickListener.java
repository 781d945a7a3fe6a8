/*
 * Stateless dialog button listener that forwards the dialog and the clicked index unchanged to
 * DialogActions.passThrough.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

public final class PassThroughClickListener implements DialogInterface.OnClickListener {
    public PassThroughClickListener() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int n) {
        org.lansaza.lib.dialogs.DialogActions.passThrough(dialogInterface, n);
    }
}
