/*
 * Holds the key names stored in an animation entry and two static migrations that rewrite older
 * preset JSON. upgradeFromR6 renames a field inside each animation object, and upgradeFromR8 turns
 * the keyed animation object into a plain array; neither keeps state between calls.
 */
package org.lansaza.lib.render.prefs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.lansaza.lib.utils.GSONHelper;

public class AnimationPrefs {
    public static final String FRAGMENT = "AnimationRListPrefFragment";
    public static final String PREF_ANIMATOR = "animator";
    public static final String PREF_ACTION = "action";
    public static final String PREF_TRIGGER = "trigger";
    public static final String PREF_EASE = "ease";
    public static final String PREF_DURATION = "duration";
    public static final String PREF_LIMIT = "limit";
    public static final String PREF_RULE = "rule";
    public static final String PREF_FORMULA = "formula";
    public static final String PREF_FORMULAS = "internal_formulas";
    public static final String PREF_AMOUNT = "amount";
    public static final String PREF_SPEED = "speed";
    public static final String PREF_CENTER = "center";
    public static final String PREF_TOGGLES = "internal_toggles";
    public static final String PREF_TYPE = "type";
    public static final String PREF_ANGLE = "angle";
    public static final String PREF_DELAY = "delay";
    public static final String PREF_AXIS = "axis";
    public static final String PREF_MODE = "mode";
    public static final String PREF_ANCHOR = "anchor";
    public static final String PREF_FILTER = "filter";

    /**
     * Renames "mode" to "ease" in each object-valued entry of "internal_animations" and skips
     * entries that are not objects. For example, {"a":{"mode":"X"}} becomes {"a":{"ease":"X"}}. It
     * returns whatever GSONHelper.optJsonObject yielded, so a null result passes straight through.
     */
    public static JsonObject upgradeFromR6(JsonObject preset) {
        JsonObject animations = GSONHelper.optJsonObject(preset, "internal_animations");
        if (animations != null) {
            for (Map.Entry<String, JsonElement> animEntry : animations.entrySet()) {
                JsonObject anim = GSONHelper.optJsonObject(animations, animEntry.getKey());
                if (anim != null) {
                    if (anim.has("mode")) {
                        anim.add(PREF_EASE, anim.get("mode"));
                    }
                    // The remove also runs when the key was absent, where it does nothing. After
                    // the add above, it drops the old copy so only "ease" is left.
                    anim.remove("mode");
                }
            }
        }
        return animations;
    }


    /**
     * Flattens "internal_animations" into an array. An object gives its values in entry order with
     * the keys dropped, so {"a":A,"b":B} gives [A,B]. An array is returned as that same instance.
     * A missing value or any other type gives an empty array.
     */
    public static JsonArray upgradeFromR8(JsonObject preset) {
        JsonArray rAnimations = new JsonArray();
        JsonElement rAnimationsEl = preset.get("internal_animations");

        if (rAnimationsEl != null && rAnimationsEl.isJsonObject()) {
            JsonObject animations = rAnimationsEl.getAsJsonObject();
            if (animations != null) {
                for (Map.Entry<String, JsonElement> animEntry : animations.entrySet()) {
                    rAnimations.add(animEntry.getValue());
                }
            }
        } else if (rAnimationsEl != null && rAnimationsEl.isJsonArray()) {
            rAnimations = rAnimationsEl.getAsJsonArray();
        }
        // The key is removed in every case, so the caller must store the returned array itself or
        // the animations are lost from the preset.
        preset.remove("internal_animations");
        return rAnimations;
    }
}
