/*
 * Adapts a no-argument Kotlin callback to a dialog button listener: each click hands the callback,
 * the dialog and the clicked button or item index to DialogActions.invokeAction.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final Function0 callback;

    public ActionClickListener(Function0 callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int n) {
        org.lansaza.lib.dialogs.DialogActions.invokeAction(this.callback, dialogInterface, n);
    }
}
