package org.lansaza.lib.editor;

/**
 * Rx Consumer that casts each item to Throwable and hands it to EditorPresetManager.ignoreError.
 */
public final class ErrorLogger implements io.reactivex.rxjava3.functions.Consumer {

    @Override
    public final void accept(Object error) {
        EditorPresetManager.ignoreError((Throwable) error);
    }
}
