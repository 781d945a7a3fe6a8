/*
 * RxJava consumer that casts each emitted item to EditorPresetState and hands it with the owner to
 * the static EditorActivity.applyPresetState.
 */
package org.lansaza.lib.editor;

import io.reactivex.functions.Consumer;

public final class PresetLoadListener implements Consumer {
    public final EditorActivity owner;

    @Override
    public final void accept(Object state) {
        EditorActivity.applyPresetState(owner, (EditorPresetState) state);
    }

    public PresetLoadListener(EditorActivity owner) {
        this.owner = owner;
    }
}
