/*
 * Adapts RxJava's Consumer to EditorPresetManager.handleError: each emitted item is cast to
 * Throwable and passed on with the manager and context captured at construction.
 */
package org.lansaza.lib.editor;

import android.content.Context;

public final class ErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {

    public final EditorPresetManager System;
    public final Context it;

    public ErrorConsumer(EditorPresetManager editorPresetManager, Context context) {
        this.System = editorPresetManager;
        this.it = context;
    }

    @Override
    public final void accept(Object error) {
        EditorPresetManager.handleError(this.System, this.it, (Throwable) error);
    }
}
