/*
 * Forwards each consumed item to the editor activity's state handler, casting it to
 * EditorPresetState, so any other item type throws ClassCastException.
 */
package org.lansaza.lib.editor;

import functions.ItemConsumer;

public final class EditorStateConsumer implements ItemConsumer {
    public final EditorActivity activity;

    public EditorStateConsumer(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public final void accept(Object obj) {
        EditorActivity.invokeHandleEditorState(this.activity, (EditorPresetState) obj);
    }
}
