package org.lansaza.lib.tasker

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import org.lansaza.lib.KLog
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.extensions.TAG

/**
 * Keys shared by the builders and validators below; those methods repeat the same literals, so a
 * renamed key has to change in both places.
 */
object TaskerExtras {
    const val VAR_NAME_KEY = "org.lansaza.tasker.VAR_NAME"
    const val VAR_VALUE_KEY = "org.lansaza.tasker.VAR_VALUE"
    const val PRESET_KEY = "org.lansaza.tasker.PRESET"
    const val WIDGET_ID_KEY = "org.lansaza.tasker.WIDGET_ID"
    const val VERSION_CODE_KEY = "org.lansaza.tasker.extra.INT_VERSION_CODE"
    /**
     * Tasker reads this extra as a space-separated list of keys whose string values it substitutes
     * variables into before firing.
     */
    const val REPLACE_KEYS_KEY = "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS"

    /**
     * Method used to create a new bundle for broadcasting settings to Tasker
     *
     * @param context The context
     * @param preset The preset path
     * @param widgetId The widget id
     * @return The new bundle.
     */
    @JvmStatic
    fun newPresetBundle(
        context: Context?,
        preset: String?,
        widgetId: Int,
    ): Bundle {
        val result = Bundle()
        // Every bundle carries the app version code; both validators reject a bundle that lacks it
        // or holds a non-int there.
        result.putInt("org.lansaza.tasker.extra.INT_VERSION_CODE", KustomAppUtils.getVersionCode(context))
        result.putString("org.lansaza.tasker.PRESET", preset)
        result.putInt("org.lansaza.tasker.WIDGET_ID", widgetId)
        return result
    }

    /**
     * Method used to create a new bundle for broadcasting settings to Tasker.
     *
     * @param context The context
     * @param varName The variable name
     * @param update The content to be put as the value.
     * @return The new bundle.
     */
    @JvmStatic
    fun newVariableBundle(
        context: Context?,
        varName: String?,
        update: String?,
    ): Bundle {
        val result = Bundle()
        result.putInt("org.lansaza.tasker.extra.INT_VERSION_CODE", KustomAppUtils.getVersionCode(context))
        result.putString("org.lansaza.tasker.VAR_NAME", varName)
        result.putString("org.lansaza.tasker.VAR_VALUE", update)
        // Yields "org.lansaza.tasker.VAR_NAME org.lansaza.tasker.VAR_VALUE", marking both name and
        // value for replacement; the preset bundle sets no such list.
        result.putString(
            "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS",
            String.format("%s %s", "org.lansaza.tasker.VAR_NAME", "org.lansaza.tasker.VAR_VALUE"),
        )
        return result
    }

    /**
     * Method used for validating that a Bundle object for broadcasting to Tasker contains the
     * correct extras keys.
     *
     * @param bundle The bundle to validate.
     * @return True if the bundle appears to be valid.
     */
    @JvmStatic
    fun isValidPresetBundle(bundle: Bundle?): Boolean {
        if (bundle == null) {
            return false
        }

        // check that the Bundle contains all required extras
        if (!bundle.containsKey("org.lansaza.tasker.PRESET")) {
            KLog.errorWithTrace(TAG, String.format("bundle must contain extra %s", "org.lansaza.tasker.PRESET"))
            return false
        }

        // check that the Bundle contains all required extras
        if (!bundle.containsKey("org.lansaza.tasker.WIDGET_ID")) {
            KLog.errorWithTrace(TAG, String.format("bundle must contain extra %s", "org.lansaza.tasker.WIDGET_ID"))
            return false
        }

        // check that the Bundle contains all required extras
        if (!bundle.containsKey("org.lansaza.tasker.extra.INT_VERSION_CODE")) {
            KLog.errorWithTrace(TAG, String.format("bundle must contain %s", "org.lansaza.tasker.extra.INT_VERSION_CODE"))
            return false
        }

        // containsKey passes even when the stored value is null, so a null or empty preset path is
        // rejected here.
        if (TextUtils.isEmpty(bundle.getString("org.lansaza.tasker.PRESET"))) {
            KLog.errorWithTrace(TAG, "bundle extra appears to be null or empty.")
            return false
        }

        // make sure version code is an Integer
        if (bundle.getInt("org.lansaza.tasker.extra.INT_VERSION_CODE", 0) !=
            bundle.getInt(
                "org.lansaza.tasker.extra.INT_VERSION_CODE",
                1,
            )
        ) {
            // Reached only when the two reads disagree: getInt returns its default when the value
            // is not an int, and the key is known present, so defaults 0 and 1 differ only for a
            // wrong type.
            KLog.errorWithTrace(
                TAG,
                String.format(
                    "bundle extra %s appears to be the wrong type. It must be an int",
                    "org.lansaza.tasker.extra.INT_VERSION_CODE",
                ),
            )
            return false
        }
        return true
    }

    /**
     * Method used for validating that a Bundle object for broadcasting to Tasker contains the
     * correct extras keys.
     *
     * @param bundle The bundle to validate.
     * @return True if the bundle appears to be valid.
     */
    @JvmStatic
    fun isValidVariableBundle(bundle: Bundle?): Boolean {
        if (bundle == null) {
            return false
        }
        // Rejected without logging so a preset bundle is never taken for a variable bundle and the
        // receiver can still try it as a preset.
        if (bundle.containsKey("org.lansaza.tasker.PRESET")) {
            return false
        }

        // check that the Bundle contains all required extras
        if (!bundle.containsKey("org.lansaza.tasker.VAR_NAME")) {
            KLog.errorWithTrace(TAG, String.format("bundle must contain extra %s", "org.lansaza.tasker.VAR_NAME"))
            return false
        }

        // check that the Bundle contains all required extras
        if (!bundle.containsKey("org.lansaza.tasker.VAR_VALUE")) {
            KLog.errorWithTrace(TAG, String.format("bundle must contain extra %s", "org.lansaza.tasker.VAR_VALUE"))
            return false
        }

        // check that the Bundle contains all required extras
        if (!bundle.containsKey("org.lansaza.tasker.extra.INT_VERSION_CODE")) {
            KLog.errorWithTrace(TAG, String.format("bundle must contain %s", "org.lansaza.tasker.extra.INT_VERSION_CODE"))
            return false
        }

        // make sure version code is an Integer
        if (bundle.getInt("org.lansaza.tasker.extra.INT_VERSION_CODE", 0) !=
            bundle.getInt(
                "org.lansaza.tasker.extra.INT_VERSION_CODE",
                1,
            )
        ) {
            // Same int-type check as in isValidPresetBundle.
            KLog.errorWithTrace(
                TAG,
                String.format(
                    "bundle extra %s appears to be the wrong type. It must be an int",
                    "org.lansaza.tasker.extra.INT_VERSION_CODE",
                ),
            )
            return false
        }
        return true
    }
}
