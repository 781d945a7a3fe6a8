package org.lansaza.lib.editor;

/**
 * Rx Function that maps each EditorRequest through EditorPresetManager.prepareRequest, using the
 * manager captured at construction.
 */
public final class PresetMapper implements io.reactivex.rxjava3.functions.Function {

    public final EditorPresetManager apply;

    public PresetMapper(EditorPresetManager editorPresetManager) {
        this.apply = editorPresetManager;
    }

    @Override
    public final Object apply(Object editorRequest) {
        return EditorPresetManager.prepareRequest(this.apply, (EditorPresetManager.EditorRequest) editorRequest);
    }
}
