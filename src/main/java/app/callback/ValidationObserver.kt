package app.callback

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.lansaza.lib.preset.validation.ValidationResult

/**
 * Sends a set of requirements (as JSON) to the requirement check screen and hands its
 * outcome to [onResult]: the ValidationResult, or null when the screen was dismissed. Add it as a
 * lifecycle observer of [activity] before that activity starts.
 */
class ValidationObserver(
    private val activity: ComponentActivity,
    private val onResult: (ValidationResult?) -> Unit
) : DefaultLifecycleObserver {

    private var launcher: ActivityResultLauncher<String>? = null

    override fun onCreate(owner: LifecycleOwner) {
        launcher = activity.activityResultRegistry.register(
            KEY, owner, Contract(),
            @Suppress("UNCHECKED_CAST") (ValidationResultAdapter(this) as ActivityResultCallback<ValidationResult?>)
        )
    }

    fun launch(requirementsJson: String) {
        launcher?.launch(requirementsJson)
    }

    /** Requirements JSON in, the screen's result JSON (RESULT_OK only) out. */
    private class Contract : ActivityResultContract<String, ValidationResult?>() {
        override fun createIntent(context: android.content.Context, input: String): Intent =
            Intent().setClassName(context, "org.lansaza.app.ValidationActivity")
                .putExtra("kustom.extra.VALIDATION_REQUIREMENTS", input)

        override fun parseResult(resultCode: Int, intent: Intent?): ValidationResult? {
            val json = intent?.getStringExtra("kustom.extra.VALIDATION_RESULT")
            return if (resultCode == android.app.Activity.RESULT_OK && json != null) ValidationResult.fromJson(json) else null
        }
    }

    companion object {
        private const val KEY = "org.lansaza.result.VALIDATION"

        @JvmStatic
        fun handleValidationResult(observer: ValidationObserver, result: ValidationResult?) {
            observer.onResult(result)
        }
    }
}
