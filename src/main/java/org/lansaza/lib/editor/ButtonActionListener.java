/*
 * Adapts a MaterialDialog single-button click to EditorActivity.onExitWithoutSaveClicked, passing
 * the dialog and the pressed action through so the activity decides the outcome.
 */
package org.lansaza.lib.editor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class ButtonActionListener implements MaterialDialog.SingleButtonCallback {
    public final EditorActivity owner;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction action) {
        this.owner.onExitWithoutSaveClicked(dialog, action);
    }

    public ButtonActionListener(EditorActivity owner) {
        this.owner = owner;
    }
}
