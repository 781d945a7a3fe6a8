/*
 * Same shape as the action listener, but it routes the callback, the dialog and the clicked index
 * to DialogActions.invokeCallback, so the two differ only in that static helper.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class CallbackClickListener implements DialogInterface.OnClickListener {
    public final Function0 callback;

    public CallbackClickListener(Function0 callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int n) {
        org.lansaza.lib.dialogs.DialogActions.invokeCallback(this.callback, dialogInterface, n);
    }
}
