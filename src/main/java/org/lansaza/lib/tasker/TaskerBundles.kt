/*
 * Builds and checks the extras Bundles passed to Tasker for two kinds of request: a preset tied to
 * a widget id, and a named variable with a value. Both builders stamp the app version code from
 * KEnv. The variable builder also lists its name and value keys under Tasker's variable-replace
 * key. Each validator tests its keys in a fixed order, logs only the first failure through KLog
 * and returns false. isVariableBundle rejects any bundle holding the preset key, so a preset
 * bundle never also passes as a variable bundle.
 */
package org.lansaza.lib.tasker

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import org.lansaza.lib.KLog
import org.lansaza.lib.KEnv
import org.lansaza.lib.extensions.getTag

object TaskerBundles {

    const val EXTRA_VAR_NAME = "org.lansaza.tasker.VAR_NAME"
    const val EXTRA_VAR_VALUE = "org.lansaza.tasker.VAR_VALUE"
    const val EXTRA_PRESET = "org.lansaza.tasker.PRESET"
    const val EXTRA_WIDGET_ID = "org.lansaza.tasker.WIDGET_ID"
    /**
     * Written as an int by both builders; both validators require it and check that it really is
     * an int.
     */
    const val EXTRA_INT_VERSION_CODE = "org.lansaza.tasker.extra.INT_VERSION_CODE"
    /**
     * createVariableBundle stores the other two variable keys here as one space-separated string.
     */
    const val EXTRA_VARIABLE_REPLACE_KEYS = "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS"

    @JvmStatic
    fun createPresetBundle(context: Context?, preset: String?, widgetId: Int): Bundle {
        return Bundle().also { resultBundle: Bundle ->
            resultBundle.putInt(EXTRA_INT_VERSION_CODE, KEnv.getVersionCode(context))
            resultBundle.putString(EXTRA_PRESET, preset)
            resultBundle.putInt(EXTRA_WIDGET_ID, widgetId)
        }
    }

    @JvmStatic
    fun createVariableBundle(context: Context?, name: String?, value: String?): Bundle {
        return Bundle().apply {
            putInt(EXTRA_INT_VERSION_CODE, KEnv.getVersionCode(context))
            putString(EXTRA_VAR_NAME, name)
            putString(EXTRA_VAR_VALUE, value)
            // The value becomes "org.lansaza.tasker.VAR_NAME org.lansaza.tasker.VAR_VALUE", with
            // one space between the keys.
            putString(
                EXTRA_VARIABLE_REPLACE_KEYS,
                String.format("%s %s", EXTRA_VAR_NAME, EXTRA_VAR_VALUE)
            )
        }
    }

    @JvmStatic
    fun isPresetBundle(bundle: Bundle?): Boolean {
        // A null bundle returns false without logging.
        if (bundle == null) return false

        // The checks run in order, so a bundle missing several keys logs only the first missing
        // one.
        if (!bundle.containsKey(EXTRA_PRESET)) {
            KLog.error(
                getTag(),
                String.format("bundle must contain extra %s", EXTRA_PRESET)
            )
            return false
        } else if (!bundle.containsKey(EXTRA_WIDGET_ID)) {
            KLog.error(
                getTag(),
                String.format("bundle must contain extra %s", EXTRA_WIDGET_ID)
            )
            return false
        } else if (!bundle.containsKey(EXTRA_INT_VERSION_CODE)) {
            KLog.error(
                getTag(),
                String.format("bundle must contain %s", EXTRA_INT_VERSION_CODE)
            )
            return false
        } else if (TextUtils.isEmpty(bundle.getString(EXTRA_PRESET))) {
            // Reached when the preset key exists but getString yields null or "", which includes a
            // value stored as a non-String type.
            KLog.error(getTag(), "bundle extra appears to be null or empty.")
            return false
        } else if (bundle.getInt(EXTRA_INT_VERSION_CODE, 0) != bundle.getInt(
                EXTRA_INT_VERSION_CODE,
                1
            )
        ) {
            // The int is read with two defaults, 0 and 1. The reads differ only when the stored
            // value is not an int, because getInt then returns the default: a String under the key
            // gives 0 and then 1.
            KLog.error(
                getTag(),
                String.format(
                    "bundle extra %s appears to be the wrong type. It must be an int",
                    EXTRA_INT_VERSION_CODE
                )
            )
            return false
        }
        // True only when the preset, widget id and int version code are present and the preset
        // string is non-empty.
        return true
    }

    @JvmStatic
    fun isVariableBundle(bundle: Bundle?): Boolean {
        // A null bundle returns false without logging.
        if (bundle == null) return false

        when {
            // A preset key means a preset bundle, so it is rejected silently before any other
            // check.
            bundle.containsKey(EXTRA_PRESET) -> return false
            !bundle.containsKey(EXTRA_VAR_NAME) -> {
                KLog.error(
                    getTag(),
                    String.format("bundle must contain extra %s", EXTRA_VAR_NAME)
                )
                return false
            }
            !bundle.containsKey(EXTRA_VAR_VALUE) -> {
                KLog.error(
                    getTag(),
                    String.format("bundle must contain extra %s", EXTRA_VAR_VALUE)
                )
                return false
            }
            !bundle.containsKey(EXTRA_INT_VERSION_CODE) -> {
                KLog.error(
                    getTag(),
                    String.format("bundle must contain %s", EXTRA_INT_VERSION_CODE)
                )
                return false
            }
            // This uses the same two-default type check as isPresetBundle.
            bundle.getInt(EXTRA_INT_VERSION_CODE, 0) != bundle.getInt(EXTRA_INT_VERSION_CODE, 1) -> {
                KLog.error(
                    getTag(),
                    String.format(
                        "bundle extra %s appears to be the wrong type. It must be an int",
                        EXTRA_INT_VERSION_CODE
                    )
                )
                return false
            }
        }
        // Name and value are checked only for presence, so null or empty strings still pass here.
        return true
    }
}
