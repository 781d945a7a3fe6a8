/*
 * Keeps one property's keyframes sorted by integer position and, for a fractional index, writes
 * into an AnimatorState a value eased between the keyframes around that index.
 */
package org.lansaza.lib.animator;

import androidx.annotation.NonNull;

import java.util.TreeMap;

public class KeyframeTrack {

    private final TreeMap<Integer, AnimatorKeyframe> keyframes = new TreeMap<>();

    protected void addKeyframe(@NonNull AnimatorKeyframe keyframe, int position) {
        // If the first keyframe is placed after position 0, a keyframe holding the property's
        // default value is put at 0, so that every index from 0 up has a floor key.
        if (keyframes.size()==0 && position>0) {
            AnimatorKeyframe rest = new AnimatorKeyframe();
            rest.setProperty(keyframe.getProperty());
            rest.setValue(keyframe.getProperty().getDefaultValue());
            keyframes.put(0, rest);
        }
        keyframes.put(position, keyframe);
    }

    public void apply2(@NonNull AnimatorState state, float index, int frameTime) {
        // Find floor keyframe
        Integer floor = keyframes.floorKey((int) Math.floor(index));
        Integer ceiling = keyframes.higherKey(floor);
        if (ceiling == null) {
            // This is the last keyframe, so easing has no sense
            AnimatorKeyframe floorKeyframe = keyframes.get(floor);
            state.setProperty(floorKeyframe.getProperty(), floorKeyframe.getValue());
        } else {
            AnimatorKeyframe floorKeyframe = keyframes.get(floor);
            AnimatorKeyframe ceilKeyframe = keyframes.get(ceiling);

            // Example: keyframes at 0 (value 0) and 10 (value 50), with index 5, give diff 5 and
            // percent 10, so the ceiling keyframe's ease gets 50 on a 0 to 100 scale; if it
            // returns 50, xValue is 25.
            float diff = index - floor;
            float percent = 100f / (ceiling-floor);
            float easing = ceilKeyframe.getEase().apply(diff * percent, frameTime);
            float xValue = floorKeyframe.getValue() + ((ceilKeyframe.getValue() - floorKeyframe.getValue()) * (easing / 100));
            state.setProperty(floorKeyframe.getProperty(), xValue);
        }
    }

}
