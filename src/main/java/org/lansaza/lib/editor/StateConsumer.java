package org.lansaza.lib.editor;

/**
 * Rx Consumer that casts each item to EditorPresetState and passes it to
 * EditorPresetManager.handleStateChange with the manager captured at construction.
 */
public final class StateConsumer implements io.reactivex.rxjava3.functions.Consumer {

    public final EditorPresetManager accept;

    public StateConsumer(EditorPresetManager editorPresetManager) {
        this.accept = editorPresetManager;
    }

    @Override
    public final void accept(Object editorPresetState) {
        EditorPresetManager.handleStateChange(this.accept, (EditorPresetState) editorPresetState);
    }
}
