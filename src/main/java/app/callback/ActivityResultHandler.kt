package app.callback

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Starts a value picker by its action and hands the value it returns
 * (org.lansaza.extra.VALUE_PICKER_RESULT) to [onResult]. Add it as a lifecycle observer of [activity]
 * before that activity starts.
 */
class ActivityResultHandler(
    private val activity: ComponentActivity,
    private val onResult: (String) -> Unit
) : DefaultLifecycleObserver {

    private var launcher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(owner: LifecycleOwner) {
        launcher = activity.activityResultRegistry.register(
            KEY, owner, ActivityResultContracts.StartActivityForResult(),
            @Suppress("UNCHECKED_CAST") (ActivityResultAdapter(this) as ActivityResultCallback<ActivityResult>)
        )
    }

    fun launch(action: String, extras: Bundle?) {
        val intent = Intent(action).setPackage(activity.packageName)
        extras?.let { intent.putExtras(it) }
        launcher?.launch(intent)
    }

    companion object {
        private const val KEY = "org.lansaza.result.PREFERENCE_VALUE"
        const val EXTRA_VALUE = "org.lansaza.extra.VALUE_PICKER_RESULT"

        /**
         * Only RESULT_OK with a value reaches the handler; a cancelled pick changes nothing.
         */
        @JvmStatic
        fun handleActivityResult(handler: ActivityResultHandler, result: ActivityResult) {
            val value = result.data?.getStringExtra(EXTRA_VALUE)
            if (result.resultCode == android.app.Activity.RESULT_OK && value != null) {
                handler.onResult(value)
            }
        }
    }
}
