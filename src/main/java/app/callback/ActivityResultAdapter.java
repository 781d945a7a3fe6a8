/*
 * Bridges the untyped ActivityResultCallback to an ActivityResultHandler: each result is cast to
 * ActivityResult and handed, with the stored handler, to the static handleActivityResult method,
 * so any other result type fails with ClassCastException.
 */
package app.callback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultAdapter implements ActivityResultCallback {
    public final ActivityResultHandler callback;

    public ActivityResultAdapter(ActivityResultHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(Object conversion) {
        ActivityResultHandler.handleActivityResult(callback, (ActivityResult) conversion);
    }
}
