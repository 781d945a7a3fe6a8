/*
 * Passes callback a on to onSettingsChanged on the fragment. The EditorConfig given at
 * construction travels along with the dialog and its index and text arrays.
 */
package org.lansaza.lib.editor.expression;

import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.EditorConfig;

public final class MultiChoiceListener implements MaterialDialog.i {
    public final ExpressionEditorFragment dialogHost;
    public final EditorConfig option;

    public MultiChoiceListener(final ExpressionEditorFragment dialogHost, final EditorConfig option) {
        this.dialogHost = dialogHost;
        this.option = option;
    }

    @Override
    public final boolean a(final MaterialDialog materialDialog, final Integer[] array, final CharSequence[] array2) {
        this.dialogHost.onSettingsChanged(this.option, materialDialog, array, array2);
        // Returns true whatever onSettingsChanged did.
        return true;
    }
}
