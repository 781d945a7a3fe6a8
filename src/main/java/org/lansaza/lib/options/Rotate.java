/*
 * Rotation modes for a view. apply either tilts the view in 3D for the two flip modes, or rotates
 * the canvas about the view centre for fixed, manual and clock-driven modes. getRotation works out
 * that 2D angle, adding the degrees taken from the time to the offset for clock modes. getFlags
 * and needsUpdate share one mapping from each clock mode to the tick rate it depends on, so the
 * view is redrawn when the hand moves. Some constants carry @Env annotations naming the wallpaper
 * and lockscreen environments.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.joda.time.DateTime;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.annotation.OnRoot;
import org.lansaza.lib.utils.DisplayUtils;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum Rotate implements EnumLocalizer {
    NONE,
    FLIP_X,
    FLIP_Y,
    DEG90,
    DEG180,
    DEG270,
    MANUAL,
    CLOCK_HOUR_SMOOTH,
    CLOCK_HOUR,
    @Env({KEnvType.WALLPAPER,KEnvType.LOCKSCREEN}) CLOCK_MINUTE_SMOOTH,
    CLOCK_MINUTE,
    @Env({KEnvType.WALLPAPER,KEnvType.LOCKSCREEN}) @OnRoot(value = true) CLOCK_SECOND_SMOOTH,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN}) CLOCK_SECOND;

    public void apply(Canvas canvas, View view, KContext dataProvider, float offset) {
        if (view == null) {
            return;
        }
        if (this == NONE) {
            return;
        }
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();

        // An unmeasured view is skipped; viewWidth is also a divisor in the camera distance below.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        if (isFlip()) {

            // Camera distance for 3D perspective
            float cameraDistance = 1280 * DisplayUtils.getDensity(dataProvider.getAppContext()) / (dataProvider.getRenderInfo().getWidth() / viewWidth);
            float max = Math.max(viewWidth, viewHeight);
            // The scale drops with the sine of the angle and never goes below 0.1. With a max of
            // 200, a camera distance of 2560 and an offset of 90, scaleFactor is 0.09375 and the
            // scale is 0.906; at offset 0 the scale stays 1.
            float scaleFactor = max * 1.2f / cameraDistance;
            float scaleValue = Math.max(0.1f, 1.0f - (float) Math.abs(Math.sin(Math.toRadians(offset))) * scaleFactor);
            view.setCameraDistance(cameraDistance);
            view.setPivotX(viewWidth / 2f);
            view.setPivotY(viewHeight / 2f);
            view.setScaleX(scaleValue);
            view.setScaleY(scaleValue);
            // Only the axis that matches the mode gets the offset; the other axis is zeroed, so
            // switching between FLIP_X and FLIP_Y leaves no leftover tilt.
            view.setRotationX(this == FLIP_X ? offset : 0f);
            view.setRotationY(this == FLIP_Y ? offset : 0f);
        } else if (canvas != null) {
            // Clears the scale and 3D rotation a flip mode may have left on the View, because
            // those properties persist between draws. A null canvas skips both this reset and the
            // rotation.
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setRotationX(0f);
            view.setRotationY(0f);

            float rotation = getRotation(dataProvider, offset);
            if (rotation != 0) {
                // Rotates about the view centre. The rotation stays on the canvas for the drawing
                // calls that follow on it.
                canvas.rotate(rotation,
                        (float) viewWidth / 2,
                        (float) viewHeight / 2);
            }
        }
    }

    /**
     * Smooth minute and second modes need second ticks and smooth hour needs minute ticks; stepped
     * modes tick at their own unit. Every clock mode also adds feature 64.
     */
    public void getFlags(UpdateFlags flags, FeatureFlags features) {
        if (this == CLOCK_SECOND || this == CLOCK_SECOND_SMOOTH || this == CLOCK_MINUTE_SMOOTH) {
            flags.addFlags(UpdateFlags.FLAG_TICK_SECOND);
        } else if (this == CLOCK_MINUTE || this == CLOCK_HOUR_SMOOTH) {
            flags.addFlags(UpdateFlags.FLAG_TICK_MINUTE);
        } else if (this == CLOCK_HOUR) {
            flags.addFlags(UpdateFlags.FLAG_TICK_HOUR);
        }

        if (isClockRotation()) {
            features.add(64);
        }
    }


    /**
     * Fixed modes ignore offset, MANUAL returns offset, and clock modes return offset plus the
     * hand angle. Example: CLOCK_HOUR_SMOOTH at 03:30 is 12,600,000 ms into the half day, times
     * 360/43,200,000, which gives 105 plus offset.
     */
    public float getRotation(KContext dataProvider, float offset) {
        if (this == NONE || isFlip()) {
            return 0f;
        }
        float rotation = offset;
        if (this != MANUAL) {
            if (this == DEG90) {
                rotation = 90f;
            } else if (this == DEG180) {
                rotation = 180f;
            } else if (this == DEG270) {
                rotation = 270f;
            } else if (isClockRotation()) {
                float degree = 0f;
                if (this == CLOCK_SECOND_SMOOTH) {
                    // Reads the system clock, not the context time. 0.006 is 360 degrees over
                    // 60,000 ms, so 30.5 s gives 183.
                    degree = System.currentTimeMillis() % 60000L * 0.006f;
                } else {
                    DateTime now = dataProvider.getDateTime();
                    if (this == CLOCK_SECOND) {
                        degree = now.getSecondOfMinute() * 6f;
                    } else if (this == CLOCK_MINUTE_SMOOTH) {
                        // 0.0001 is 360 degrees spread over the 3,600,000 ms of an hour; 15
                        // minutes gives 90.
                        degree = now.getMillisOfDay() % 3600000 * 0.0001f;
                    } else if (this == CLOCK_MINUTE) {
                        degree = now.getMinuteOfHour() * 6f;
                    } else if (this == CLOCK_HOUR_SMOOTH) {
                        degree = now.getMillisOfDay() % 43200000 * 8.333333e-06f;
                    } else if (this == CLOCK_HOUR) {
                        // Hours 12 to 23 give 360 to 690 degrees, which are the same positions on
                        // the circle as hours 0 to 11.
                        degree = now.getHourOfDay() * 30f;
                    }
                }

                rotation = offset + degree;
            } else {
                rotation = 0f;
            }
        }
        return rotation;
    }

    /**
     * True for every mode drawn by rotating the canvas rather than through the view's 3D
     * properties.
     */
    public boolean is2DRotation() {
        return this != NONE && !isFlip();
    }

    public boolean isClockRotation() {
        return this == CLOCK_HOUR_SMOOTH
                || this == CLOCK_MINUTE_SMOOTH
                || this == CLOCK_SECOND_SMOOTH
                || this == CLOCK_HOUR
                || this == CLOCK_MINUTE
                || this == CLOCK_SECOND;
    }

    public boolean isFlip() {
        return (this == FLIP_X || this == FLIP_Y);
    }

    /**
     * Lists the modes whose result depends on the offset argument passed to apply and getRotation.
     */
    public boolean hasOffset() {
        return this == MANUAL || isClockRotation() || isFlip();
    }

    /**
     * Only CLOCK_SECOND_SMOOTH, whose angle changes with each millisecond of the system clock.
     */
    public boolean isAnimated() {
        return (this == CLOCK_SECOND_SMOOTH);
    }

    /**
     * Mirrors getFlags and returns true when the content flags hold the tick this mode registered.
     * Non-clock modes always return false.
     */
    public boolean needsUpdate(UpdateFlags contentFlags) {
        switch (this) {
            case CLOCK_HOUR:
                return contentFlags.hasFlag(UpdateFlags.FLAG_TICK_HOUR);
            case CLOCK_MINUTE:
                return contentFlags.hasFlag(UpdateFlags.FLAG_TICK_MINUTE);
            case CLOCK_HOUR_SMOOTH:
                return contentFlags.hasFlag(UpdateFlags.FLAG_TICK_MINUTE);
            case CLOCK_MINUTE_SMOOTH:
            case CLOCK_SECOND_SMOOTH:
            case CLOCK_SECOND:
                return contentFlags.hasFlag(UpdateFlags.FLAG_TICK_SECOND);
            default:
                return false;
        }
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

}
