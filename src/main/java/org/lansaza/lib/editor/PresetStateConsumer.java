package org.lansaza.lib.editor;

/**
 * Rx Consumer that casts each item to EditorPresetState and forwards it to onNext of the object
 * given to the constructor.
 */
public final class PresetStateConsumer implements io.reactivex.rxjava3.functions.Consumer {

    public final io.reactivex.rxjava3.subjects.i_2 accept;

    public PresetStateConsumer(io.reactivex.rxjava3.subjects.i_2 subject) {
        this.accept = subject;
    }

    @Override
    public final void accept(Object editorPresetState) {
        this.accept.onNext((EditorPresetState) editorPresetState);
    }
}
