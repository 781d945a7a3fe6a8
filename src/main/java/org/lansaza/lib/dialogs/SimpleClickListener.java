/*
 * Stateless dialog button listener that sends every click, with its dialog and index, to
 * DialogActions.dismiss.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

public final class SimpleClickListener implements DialogInterface.OnClickListener {
    public SimpleClickListener() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int n) {
        org.lansaza.lib.dialogs.DialogActions.dismiss(dialogInterface, n);
    }
}
