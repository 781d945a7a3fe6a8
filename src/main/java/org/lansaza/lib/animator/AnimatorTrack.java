/*
 * Keeps one property's keyframes sorted by position and computes the property's value for a
 * progress by easing between the two keyframes around it.
 */
package org.lansaza.lib.animator;

import androidx.annotation.NonNull;

import java.util.TreeMap;

public class AnimatorTrack {

    private final TreeMap<Integer,AnimatorKeyframe> keyframes = new TreeMap<>();

    protected void addKeyframe(@NonNull AnimatorKeyframe keyframe, int position) {
        // Only for the first keyframe added past 0, a keyframe holding the property's default
        // value is put at 0 so early progress has a start point.
        if (keyframes.size() == 0 && position > 0) {
            AnimatorKeyframe first = new AnimatorKeyframe();
            first.setProperty(keyframe.getProperty());
            first.setValue(keyframe.getProperty().getDefaultValue());
            keyframes.put(0, first);
        }
        // A keyframe at a position already taken replaces the old one.
        keyframes.put(position, keyframe);
    }

    public void applyTo(@NonNull AnimatorState state, float progress, int loop) {
        int pos1 =  (int) Math.floor(progress);
        Integer key1 = keyframes.floorKey(pos1);
        Integer key2 = keyframes.higherKey(key1);

        // At or past the last keyframe the value is held there.
        if (key2 == null) {
            // Last keyframe
            AnimatorKeyframe last = keyframes.get(key1);
            state.setProperty(last.getProperty(), last.getValue());
            return;
        }

        AnimatorKeyframe k1 = keyframes.get(key1);
        AnimatorKeyframe k2 = keyframes.get(key2);

        // Rescales the segment to 0 to 100, e.g. keys 20 and 60 give a distance of 2.5, so
        // progress 30 maps to 25.
        float progressDistance = (100f / (key2 - key1));
        float progressPoint = progressDistance * (progress - key1);

        // The ease of the destination keyframe shapes the segment.
        float progressEased = k2.getEase().apply(progressPoint, loop);

        float value = k1.getValue() + (k2.getValue() - k1.getValue()) * (progressEased / 100f);

        state.setProperty(k1.getProperty(), value);
    }

}
