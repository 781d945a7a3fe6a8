/*
 * Closes the owning EditorActivity through finish() whenever the dialog callback fires, ignoring
 * both the dialog and which button was pressed.
 */
package org.lansaza.lib.editor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class FinishDialogListener implements MaterialDialog.SingleButtonCallback {
    public final EditorActivity owner;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        this.owner.finish();
    }

    public FinishDialogListener(EditorActivity owner) {
        this.owner = owner;
    }
}
