/*
 * Forwards callback a, with its dialog and character sequence, to onSaveInput on the fragment
 * given at construction, holding no other state.
 */
package org.lansaza.lib.editor.expression;

import com.afollestad.materialdialogs.MaterialDialog;

public final class SingleChoiceListener implements MaterialDialog.g_2 {
    public final ExpressionEditorFragment dialogHost;

    public SingleChoiceListener(final ExpressionEditorFragment dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public final void a(final MaterialDialog materialDialog, final CharSequence charSequence) {
        this.dialogHost.onSaveInput(materialDialog, charSequence);
    }
}
