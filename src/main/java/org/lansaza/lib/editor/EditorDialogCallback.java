/*
 * Forwards each call to a, with its dialog and action arguments, to
 * EditorActivity.invokeOnSaveClicked together with the captured editor activity.
 */
package org.lansaza.lib.editor;

public final class EditorDialogCallback implements com.afollestad.materialdialogs.g_2.n_2 {
    public final EditorActivity editor;

    public EditorDialogCallback(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void a(com.afollestad.materialdialogs.g_2 dialog, com.afollestad.materialdialogs.c_2 action) {
        EditorActivity.invokeOnSaveClicked(this.editor, dialog, action);
    }
}
