/*
 * RxJava consumer that casts each emitted item to EditorPresetState and passes it to the owning
 * EditorPresetManager's onState.
 */
package org.lansaza.lib.editor;

import io.reactivex.functions.Consumer;

public final class PresetStateListener implements Consumer {
    public final EditorPresetManager owner;

    @Override
    public final void accept(Object state) {
        owner.onState((EditorPresetState) state);
    }

    public PresetStateListener(EditorPresetManager owner) {
        this.owner = owner;
    }
}
