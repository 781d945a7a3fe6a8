package org.lansaza.lib.animator;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KContext;
import org.lansaza.lib.options.AnimatorProperty;
import org.lansaza.lib.options.ShaderDef;
import org.lansaza.lib.render.view.Transformation;
import org.lansaza.lib.utils.MathUtils;

/**
 * A group of {@link AnimatorProperty}s which are applied /  interpolated together
 */
public class AnimatorGroup {

    private final AnimatorState state;
    private final AnimatorPropertyGroup[] groups;
    private final JsonArray properties;

    /**
     * Constructor
     * @param context the KContext
     * @param properties an array of animator properties
     */
    public AnimatorGroup(@NonNull KContext context, @NonNull JsonArray properties) {
        state = new AnimatorState(context);
        this.properties = properties;
        // Configs are bucketed by property, so every entry for the same property is tweened by a
        // single AnimatorPropertyGroup regardless of where it appears in the array.
        Map<AnimatorProperty, AnimatorPropertyGroup> groupMap = new HashMap<>();
        for (JsonElement propertyJson : properties) {
            // Get the property config object
            AnimatorConfig config = KEnv.getGson().fromJson(propertyJson, AnimatorConfig.class);
            AnimatorProperty property = config.getProperty();
            if (!groupMap.containsKey(property)) {
                groupMap.put(property, new AnimatorPropertyGroup());
            }
            groupMap.get(property).add(config, config.getValue());
        }
        // The order of groups follows HashMap iteration, not JSON order. An empty array yields no
        // groups, so apply only resets and applies the default state.
        groups = groupMap.values().toArray(new AnimatorPropertyGroup[groupMap.size()]);
    }

    /**
     * Applies the animator properties for this specific group to the render view
     *
     * @param view the render view being drawn on
     * @param cx the x center of the view
     * @param cy the y center of the view
     * @param framePercent the percentage of the current frame (0-100%)
     * @param time the time value passed to each property group
     */
    public void apply(@NonNull Transformation view,
                      float cx,
                      float cy,
                      float framePercent,
                      int time) {
        // Clear present values
        state.reset();

        // Get the percent of the animation
        framePercent = MathUtils.clampFloat(0, 100, framePercent);

        // Tween all values
        for (AnimatorPropertyGroup group : groups) {
            // Every group writes into the same shared state, which was just reset, so a property
            // that no group sets this frame falls back to its default.
            group.apply(state, framePercent, time);
        }

        // Apply animation
        state.apply(view, cx, cy);
    }

    /**
     * Gets a JSON array of animator properties
     * @return the properties
     */
    @NonNull
    public JsonArray getProperties() {
        // This is the same array passed to the constructor, not a copy.
        return properties;
    }

    public void setShader(@NonNull ShaderDef shader) {
        state.setShader(shader);
    }
}
