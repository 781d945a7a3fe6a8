/*
 * Calls saveEditorState(true) on the owning EditorActivity whenever the dialog callback fires,
 * regardless of which button was pressed.
 */
package org.lansaza.lib.editor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class LockDialogListener implements MaterialDialog.SingleButtonCallback {
    public final EditorActivity owner;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction action) {
        this.owner.saveEditorState(true);
    }

    public LockDialogListener(EditorActivity owner) {
        this.owner = owner;
    }
}
