/*
 * Describes one keyframe: the value a property should reach at a position on the 0 to 100 progress
 * scale, and the ease used to reach it. Gson fills the fields from the JSON keys position, value,
 * property and ease. Setters return the instance so calls can be chained.
 */
package org.lansaza.lib.animator;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.lansaza.lib.options.AnimationEase;
import org.lansaza.lib.options.AnimatorProperty;

public class AnimatorKeyframe {
    @SerializedName("position")
    private int position = 0;

    @SerializedName("value")
    private float value = 0f;

    @SerializedName("property")
    private AnimatorProperty property = AnimatorProperty.X_OFFSET;

    @SerializedName("ease")
    private AnimationEase ease = AnimationEase.STRAIGHT;

    /**
     * With this no-argument constructor Gson runs the field initializers, so a missing key keeps
     * position 0, value 0, X offset and straight ease.
     */
    public AnimatorKeyframe() {

    }

    public AnimationEase getEase() {
        return ease;
    }

    public AnimatorProperty getProperty() {
        return property;
    }

    public int getPosition() {
        return position;
    }

    public float getValue() {
        return value;
    }

    public AnimatorKeyframe setEase(AnimationEase ease) {
        this.ease = ease;
        return this;
    }

    public AnimatorKeyframe setProperty(AnimatorProperty property) {
        this.property = property;
        return this;
    }

    public AnimatorKeyframe setPosition(int position) {
        this.position = position;
        return this;
    }

    public AnimatorKeyframe setValue(float value) {
        this.value = value;
        return this;
    }

    /**
     * Copy constructor; a null source leaves every default in place.
     */
    public AnimatorKeyframe(@Nullable AnimatorKeyframe src) {
        if (src != null) {
            this.value = src.value;
            this.ease = src.ease;
            this.property = src.property;
            this.position = src.position;
        }
    }
}
