/*
 * Casts each accepted object to Throwable and hands it to EditorActivity.logValidationError.
 */
package org.lansaza.lib.editor;

public final class ErrorLogConsumer implements t9.g_2 {
    @Override
    public final void accept(Object obj) {
        EditorActivity.logValidationError((Throwable)obj);
    }
}
