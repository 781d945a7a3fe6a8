/*
 * Bridges the untyped ActivityResultCallback to a ValidationObserver: each result is cast to
 * ValidationResult and passed, with the stored observer, to the static handleValidationResult
 * method, so any other result type fails with ClassCastException.
 */
package app.callback;

import androidx.activity.result.ActivityResultCallback;

import org.lansaza.lib.preset.validation.ValidationResult;

public final class ValidationResultAdapter implements ActivityResultCallback {
    public final ValidationObserver callback;

    public ValidationResultAdapter(ValidationObserver callback) {
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(Object conversion) {
        ValidationObserver.handleValidationResult(callback, (ValidationResult) conversion);
    }
}
