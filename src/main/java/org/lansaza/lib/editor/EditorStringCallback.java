/*
 * Adapts a Kotlin one-argument function to PreferenceEditorActivity: each invoke casts its
 * argument to String and returns whatever forwardPreferenceResult returns for the stored activity.
 */
package org.lansaza.lib.editor;

import kotlin.jvm.functions.Function1;

public final class EditorStringCallback implements Function1 {
    public final PreferenceEditorActivity activity;

    public EditorStringCallback(PreferenceEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        return PreferenceEditorActivity.forwardPreferenceResult(activity, (String) value);
    }
}
