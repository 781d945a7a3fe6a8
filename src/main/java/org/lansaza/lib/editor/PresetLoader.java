package org.lansaza.lib.editor;

import java.io.IOException;

import org.lansaza.lib.render.PresetException;

/**
 * Rx Function that maps each EditorRequest to the result of its load(); an IOException or
 * PresetException thrown there becomes a stream error.
 */
public final class PresetLoader implements io.reactivex.rxjava3.functions.Function {

    @Override
    public final Object apply(Object editorRequest) throws IOException, PresetException {
        return ((EditorPresetManager.EditorRequest) editorRequest).load();
    }
}
