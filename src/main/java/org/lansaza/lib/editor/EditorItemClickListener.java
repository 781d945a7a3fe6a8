/*
 * Relays each call to b, with its dialog, view, int and character sequence unchanged, to
 * EditorActivity.invokeOnRestoreOptionSelected for the editor captured at construction.
 */
package org.lansaza.lib.editor;

import android.view.View;

public final class EditorItemClickListener implements com.afollestad.materialdialogs.g_2.i_2 {
    public final EditorActivity editor;

    public EditorItemClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void b(com.afollestad.materialdialogs.g_2 dialog, View view, int i, CharSequence charSequence) {
        EditorActivity.invokeOnRestoreOptionSelected(this.editor, dialog, view, i, charSequence);
    }
}
