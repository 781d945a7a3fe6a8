/*
 * Names the keys of a touch entry and converts a preset's older single-touch fields into an array
 * of such entries. upgradeFromR7 reads "touch_single" and its companion fields and builds at most
 * one action item and at most one switch item. It returns them in that order.
 */
package org.lansaza.lib.render.prefs;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.lansaza.lib.options.KustomAction;
import org.lansaza.lib.options.MusicAction;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.utils.GSONHelper;

public class TouchPrefs {
    public static final String PREF_TYPE = "type";
    public static final String PREF_ACTION = "action";

    public static final String PREF_INTENT = "intent";
    public static final String PREF_URL = "url";
    public static final String PREF_KUSTOM_ACTION = "kustom_action";
    public static final String PREF_MUSIC_ACTION = "music_action";

    public static final String PREF_NOTIFICATION = "notification";

    public static final String PREF_SWITCH= "switch";
    public static final String PREF_SWITCH_LIST= "switch_list";
    public static final String PREF_SWITCH_TEXT = "switch_text";

    public static final String PREF_VOLUME_ACTION = "volume_action";
    public static final String PREF_VOLUME_STREAM = "volume_stream";
    public static final String PREF_VOLUME_SILENT = "volume_silent";
    public static final String PREF_VOLUME_LEVEL = "volume_level";

    public static final String PREF_SCROLL_DIR = "scroll_dir";


    /**
     * "APP_AND_SWITCH" yields a LAUNCH_APP item followed by a SWITCH_GLOBAL item. "SWITCH_GLOBAL"
     * yields only the switch item. "NONE" or an empty value yields an empty array.
     */
    public static JsonArray upgradeFromR7(JsonObject preset) {
        JsonArray touch = new JsonArray();
        String single = GSONHelper.optString(preset, "touch_single");

        // NONE and SWITCH_GLOBAL produce no action item. SWITCH_GLOBAL is handled only by the
        // switch block below.
        if (!TextUtils.isEmpty(single) && !"NONE".equals(single) && !"SWITCH_GLOBAL".equals(single)) {
            JsonObject touchItem = new JsonObject();

            // A value not matched in the chain below keeps NONE. It still yields an item carrying
            // the intent, url and enum fields copied after the chain.
            TouchAction action = TouchAction.NONE;

            // Each "_AND_SWITCH" name maps to the same action as its plain form. The switch part
            // is added as a separate item further down.
            if ("DISABLED".equals(single)) {
                // action disabled
                action = TouchAction.DISABLED;
            } else if ("KUSTOM_ACTION_AND_SWITCH".equals(single) || "KUSTOM_ACTION".equals(single)) {
                // Perform a Kustom action
                action = TouchAction.KUSTOM_ACTION;

            } else if ("APP_AND_SWITCH".equals(single) || "LAUNCH_APP".equals(single)) {
                // Launch the customized app and/or switch shortcuts
                action = TouchAction.LAUNCH_APP;

            } else if ("SHORTCUT_AND_SWITCH".equals(single) || "LAUNCH_SHORTCUT".equals(single)) {
                // Launch the selected intent/app/shortcut
                action = TouchAction.LAUNCH_SHORTCUT;

            } else if ("MUSIC_AND_SWITCH".equals(single) || "MUSIC".equals(single)) {
                // Perform a music action and/or switch shortcuts
                action = TouchAction.MUSIC;
            } else if ("OPEN_LINK".equals(single)) {
                // Open the selected link and/or switch shortcuts
                action = TouchAction.OPEN_LINK;
            }

            // The action and the two enum fields go through GSONHelper.putNonDefault. The intent
            // and url are written with addProperty whatever the action is.
            GSONHelper.putNonDefault(PREF_ACTION, action, touchItem);
            touchItem.addProperty(PREF_INTENT, GSONHelper.optString(preset, "touch_single_action"));
            touchItem.addProperty(PREF_URL, GSONHelper.optString(preset, "touch_single_url"));
            GSONHelper.putNonDefault(PREF_MUSIC_ACTION,
                    GSONHelper.optEnum(MusicAction.class, preset, "touch_single_music"),
                    touchItem);
            GSONHelper.putNonDefault(PREF_KUSTOM_ACTION,
                    GSONHelper.optEnum(KustomAction.class, preset, "touch_single_kustom"),
                    touchItem);
            touch.add(touchItem);
        }

        // This is a substring match, so every "_AND_SWITCH" value and SWITCH_GLOBAL itself add
        // this item after any action item.
        if (!TextUtils.isEmpty(single) && single.contains("SWITCH")) {
            String switchShortCut = GSONHelper.optString(preset, "touch_single_switch");
            JsonObject switchItem = new JsonObject();
            GSONHelper.putNonDefault(PREF_ACTION, TouchAction.SWITCH_GLOBAL, switchItem);
            switchItem.addProperty(PREF_SWITCH, switchShortCut);
            String switchText = GSONHelper.optString(preset, "touch_single_switch_text");
            // Only the text is skipped when empty. The switch and switch list values are written
            // unconditionally.
            if (!TextUtils.isEmpty(switchText)) {
                switchItem.addProperty(PREF_SWITCH_TEXT, switchText);
            }
            switchItem.addProperty(PREF_SWITCH_LIST, GSONHelper.optString(preset, "touch_single_switch_list"));
            touch.add(switchItem);
        }
        return touch;
    }


}
