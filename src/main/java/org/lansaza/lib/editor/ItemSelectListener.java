/*
 * Forwards a MaterialDialog list selection, meaning the dialog, the row view, its position and its
 * label text, unchanged to EditorActivity.onStateOptionSelected.
 */
package org.lansaza.lib.editor;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ItemSelectListener implements MaterialDialog.ListCallback {
    public final EditorActivity owner;

    @Override
    public final void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        this.owner.onStateOptionSelected(dialog, itemView, position, text);
    }

    public ItemSelectListener(EditorActivity owner) {
        this.owner = owner;
    }
}
