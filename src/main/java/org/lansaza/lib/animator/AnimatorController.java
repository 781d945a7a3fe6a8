/*
 * Builds animation tracks from a JSON array of keyframes and applies them to a transformation on
 * each render. The constructor parses every element into an AnimatorKeyframe with the shared Gson
 * instance and groups keyframes by property, one AnimatorTrack per property. render resets the one
 * AnimatorState that all tracks write into, lets each track set its property for the clamped
 * progress, then applies that state to the canvas at the given point.
 */
package org.lansaza.lib.animator;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.options.AnimatorProperty;
import org.lansaza.lib.options.ShaderDef;
import org.lansaza.lib.render.view.Transformation;
import org.lansaza.lib.utils.MathUtils;

public class AnimatorController {
    private final AnimatorState state;
    private final AnimatorTrack[] tracks;
    private final JsonArray json;

    public AnimatorController(@NonNull KContext context, @NonNull JsonArray json) {
        this.state = new AnimatorState(context);
        this.json = json;
        Map<AnimatorProperty, AnimatorTrack> map = new HashMap<>();
        for (JsonElement jsonElement : this.json) {
            AnimatorKeyframe keyframe = KustomAppUtils.getGson().fromJson(jsonElement, AnimatorKeyframe.class);
            if (!map.containsKey(keyframe.getProperty())) {
                map.put(keyframe.getProperty(), new AnimatorTrack());
            }
            //noinspection ConstantConditions
            map.get(keyframe.getProperty()).addKeyframe(keyframe, keyframe.getPosition());
        }
        // Track order follows HashMap iteration and so is not defined; each track writes a
        // different property.
        tracks = map.values().toArray(new AnimatorTrack[map.size()]);
    }

    public void render(@NonNull Transformation canvas, float x, float y, float progress, int loopCount) {
        state.reset();
        // Progress is on the same 0 to 100 scale as keyframe positions, so a value of 130 becomes
        // 100 before any track sees it.
        progress = MathUtils.clampFloat(0f, 100f, progress);
        for (AnimatorTrack track : tracks) {
            track.applyTo(state, progress, loopCount);
        }
        state.apply(canvas, x, y);
    }

    @NonNull
    public JsonArray getJson() {
        return json;
    }

    public void setShader(@NonNull ShaderDef def) {
        state.setShader(def);
    }
}
