/*
 * Decides how strongly, from 0 to 100, a series element is animated, based on its distance from
 * the render offset. getDistance takes the offset minus the element's position in steps on one
 * axis. getAmount turns that distance into a falloff, and isActive tells whether a rule includes
 * the element at all.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.KContext;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Defines the animation Rule operation
 */
public enum AnimationRule implements EnumLocalizer {
    CENTER,
    BEFORE_CENTER,
    UP_TO_CENTER,
    FROM_CENTER,
    AFTER_CENTER;

    public static float getDistance(int series, KContext.RenderInfo operation, boolean vertical) {
        return vertical ? operation.getOffsetY() - series * operation.getStepY() : operation.getOffsetX() - series * operation.getStepX();
    }

    public float getAmount(int series, KContext.RenderInfo operation, float maxSeries, boolean round, boolean vertical) {
        if (this == BEFORE_CENTER) {
            // BEFORE_CENTER and AFTER_CENTER measure from the neighbouring element one step
            // earlier or later.
            series--;
        } else if (this == AFTER_CENTER) {
            series++;
        }

        float distance = getDistance(series, operation, vertical);

        if (((this == UP_TO_CENTER || this == BEFORE_CENTER) && distance <= 0) ||
                ((this == FROM_CENTER || this == AFTER_CENTER) && distance >= 0)) {
            return 100f;
        } else {
            // The falloff width is one step times 100 / maxSeries. With a step of 1000 and
            // maxSeries 100, a distance of -250 is 25 percent of the width, which gives 75, or -75
            // when round is false.
            float maxRange = vertical ? operation.getStepY() * (100f / maxSeries) : operation.getStepX() * (100f / maxSeries);
            float range = Math.min(maxRange, Math.abs(distance));
            if (maxRange == 0) {
                return 0;
            } else {
                float outRange = 100f / maxRange * range;
                return (100f - Math.min(100f, outRange)) * ((!round && distance < 0) ? -1 : 1);
            }
        }
    }

    public boolean isActive(int series, KContext.RenderInfo operation, boolean vertical) {
        float distance = getDistance(series, operation, vertical);

        // CENTER is always active. The other rules use the same thresholds as getAmount, but
        // without shifting the series.
        if (this == CENTER) {
            return true;
        } else if (((this == UP_TO_CENTER || this == BEFORE_CENTER) && distance <= 0) ||
                ((this == FROM_CENTER || this == AFTER_CENTER) && distance >= 0)) {
            return true;
        }
        return false;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
