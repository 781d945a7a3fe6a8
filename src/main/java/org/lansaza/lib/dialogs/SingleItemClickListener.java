/*
 * Single-choice item listener: each tap passes the one-argument callback, the dialog and the
 * tapped index to MultiChoiceActions.onSingleItemClicked.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class SingleItemClickListener implements DialogInterface.OnClickListener {
    public final Function1 callback;

    public SingleItemClickListener(Function1 callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int n) {
        org.lansaza.lib.dialogs.MultiChoiceActions.onSingleItemClicked(this.callback, dialogInterface, n);
    }
}
