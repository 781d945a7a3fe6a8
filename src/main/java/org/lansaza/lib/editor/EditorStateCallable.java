/*
 * Raw Callable that, when called, runs EditorActivity.invokeBuildValidationState on the captured
 * editor and returns its result unchanged.
 */
package org.lansaza.lib.editor;

import java.util.concurrent.Callable;

public final class EditorStateCallable implements Callable {
    public final EditorActivity editor;

    public EditorStateCallable(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public final Object call() {
        return EditorActivity.invokeBuildValidationState(editor);
    }
}
