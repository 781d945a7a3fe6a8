package org.lansaza.lib.tasker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;

/**
 * Builds and checks the plugin extras for two actions: setting a variable, or loading a preset
 * into a widget.
 */
public final class PluginBundleManager {
    private static final String logTag = KLog.makeLogTag(PluginBundleManager.class);

    /**
     * Value is a space-separated list of extra keys. Only generateVarBundle sets it, listing the
     * name and value keys.
     */
    public static final String VARIABLE_REPLACE_KEYS = "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS";
    public static final String BUNDLE_EXTRA_INT_VERSION_CODE = "org.lansaza.tasker.extra.INT_VERSION_CODE";
    public static final String BUNDLE_EXTRA_VAR_NAME = "org.lansaza.tasker.VAR_NAME";
    public static final String BUNDLE_EXTRA_VAR_VALUE = "org.lansaza.tasker.VAR_VALUE";
    public static final String BUNDLE_EXTRA_PRESET = "org.lansaza.tasker.PRESET";
    public static final String BUNDLE_EXTRA_WIDGET_ID = "org.lansaza.tasker.WIDGET_ID";

    private PluginBundleManager () {
        throw new UnsupportedOperationException("This class is non-instantiable");
    }

    /**
     * Method to verify the content of the bundle are correct.
     *
     * A bundle that contains a preset is not a variable bundle.
     *
     * @param bundle bundle to verify, may be null.
     * @return true if the bundle is valid, false if the bundle is invalid.
     */
    public static boolean isValidVarBundle(final Bundle bundle) {
        boolean result = false;

        if (bundle != null) {

            // A bundle with a preset key is rejected without a log, since it belongs to
            // isValidPresetBundle.
            if (!bundle.containsKey(BUNDLE_EXTRA_PRESET)) {

                if (!bundle.containsKey(BUNDLE_EXTRA_VAR_NAME)) {
                    KLog.e(logTag, String.format("bundle must contain extra %s", BUNDLE_EXTRA_VAR_NAME));
                } else if (!bundle.containsKey(BUNDLE_EXTRA_VAR_VALUE)) {
                    KLog.e(logTag, String.format("bundle must contain extra %s", BUNDLE_EXTRA_VAR_VALUE));
                } else if (!bundle.containsKey(BUNDLE_EXTRA_INT_VERSION_CODE)) {
                    KLog.e(logTag, String.format("bundle must contain %s", BUNDLE_EXTRA_INT_VERSION_CODE));
                } else if (bundle.getInt(BUNDLE_EXTRA_INT_VERSION_CODE, 0) != bundle.getInt(BUNDLE_EXTRA_INT_VERSION_CODE, 1)) {
                    KLog.e(logTag, String.format("bundle extra %s appears to be the wrong type. It must be an int", BUNDLE_EXTRA_INT_VERSION_CODE));
                } else {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Method to verify the content of the bundle are correct.
     *
     * @param bundle bundle to verify, may be null.
     * @return true if the bundle is valid, false if the bundle is invalid.
     */
    public static boolean isValidPresetBundle(final Bundle bundle) {
        boolean result = false;

        if (bundle != null) {
            if (!bundle.containsKey(BUNDLE_EXTRA_PRESET)) {
                KLog.e(logTag, String.format("bundle must contain extra %s", BUNDLE_EXTRA_PRESET));
            } else if (!bundle.containsKey(BUNDLE_EXTRA_WIDGET_ID)) {
                KLog.e(logTag, String.format("bundle must contain extra %s", BUNDLE_EXTRA_WIDGET_ID));
            } else if (!bundle.containsKey(BUNDLE_EXTRA_INT_VERSION_CODE)) {
                KLog.e(logTag, String.format("bundle must contain %s", BUNDLE_EXTRA_INT_VERSION_CODE));
            } else if (TextUtils.isEmpty(bundle.getString(BUNDLE_EXTRA_PRESET))) {
                KLog.e(logTag, "bundle extra appears to be null or empty.");
            } else if (bundle.getInt(BUNDLE_EXTRA_INT_VERSION_CODE, 0) != bundle.getInt(BUNDLE_EXTRA_INT_VERSION_CODE, 1)) {
                KLog.e(logTag, String.format("bundle extra %s appears to be the wrong type. It must be an int", BUNDLE_EXTRA_INT_VERSION_CODE));
            } else {
                result = true;
            }
        }

        return result;
    }


    /**
     * @param context    app context
     * @param varName    variable name
     * @param varValue   variable value
     * @return plugin bundle
     */
    public static Bundle generateVarBundle(final Context context, final String varName, final String varValue) {
        final Bundle result = new Bundle();
        // Both validators require this int key, so every generated bundle carries the running
        // build's version code.
        result.putInt(BUNDLE_EXTRA_INT_VERSION_CODE, KEnv.getVersionCode(context));
        result.putString(BUNDLE_EXTRA_VAR_NAME, varName);
        result.putString(BUNDLE_EXTRA_VAR_VALUE, varValue);
        // Example value: "org.lansaza.tasker.VAR_NAME org.lansaza.tasker.VAR_VALUE".
        result.putString(VARIABLE_REPLACE_KEYS, String.format("%s %s", BUNDLE_EXTRA_VAR_NAME, BUNDLE_EXTRA_VAR_VALUE));
        return result;
    }

    /**
     * @param context    app context
     * @param presetName preset name
     * @param widgetId   widget Id
     * @return plugin bundle
     */
    public static Bundle generatePresetBundle(final Context context, final String presetName, final int widgetId) {
        final Bundle result = new Bundle();
        // Preset bundles hold no var keys. isValidVarBundle rejects any bundle holding the preset
        // key, so the two kinds never overlap.
        result.putInt(BUNDLE_EXTRA_INT_VERSION_CODE, KEnv.getVersionCode(context));
        result.putString(BUNDLE_EXTRA_PRESET, presetName);
        result.putInt(BUNDLE_EXTRA_WIDGET_ID, widgetId);
        return result;
    }

}
