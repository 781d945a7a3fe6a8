/*
 * Passes a multi-choice dialog selection, together with the stored editor dialog and preferences,
 * to `ExpressionEditorDialog.applyOptionsFromDialog`.
 */
package org.lansaza.lib.editor.expression;

import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.EditorPrefs;

public final class ToolbarChoiceListener implements MaterialDialog.ListCallbackMultiChoice {
    public final ExpressionEditorDialog editorDialog;
    public final EditorPrefs editorPrefs;

    public ToolbarChoiceListener(ExpressionEditorDialog editorDialog, EditorPrefs editorPrefs) {
        this.editorDialog = editorDialog;
        this.editorPrefs = editorPrefs;
    }

    @Override
    public final boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        // The helper's boolean is returned unchanged as the dialog's selection result.
        return ExpressionEditorDialog.applyOptionsFromDialog(this.editorDialog, this.editorPrefs, dialog, which, text);
    }
}
