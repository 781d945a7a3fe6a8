/*
 * A Kotlin one-argument function that casts its argument to ValidationResult and passes it, with
 * the stored activity, to onValidationResult, returning that call's result unchanged.
 */
package org.lansaza.lib.editor;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.preset.validation.ValidationResult;

public final class ValidationResultCallback implements Function1 {
    public final PreferenceEditorActivity activity;

    public ValidationResultCallback(PreferenceEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object result) {
        return PreferenceEditorActivity.onValidationResult(activity, (ValidationResult) result);
    }
}
