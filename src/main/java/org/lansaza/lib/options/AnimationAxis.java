/*
 * Chooses which device rotation values from the render info are used. getX and getY return 0 for
 * axes that are not selected, and getAverage reduces the selection to one number. Labels are the
 * raw constant names.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.KContext;
import org.lansaza.lib.utils.EnumLocalizer;

public enum AnimationAxis implements EnumLocalizer {
    XY,
    X,
    Y,
    Z;

    public float getX(KContext.RenderInfo params) {
        return (this == AnimationAxis.X || this == AnimationAxis.XY) ? params.getRotationX() : 0;
    }

    public float getY(KContext.RenderInfo params) {
        return (this == AnimationAxis.Y || this == AnimationAxis.XY) ? params.getRotationY() : 0;
    }

    /**
     * XY averages both axes, so rotations of 10 and 30 give 20. Z is read only here, because getX
     * and getY return 0 for it.
     */
    public float getAverage(KContext.RenderInfo params) {
        switch (this) {
            case X:
                return params.getRotationX();
            case Y:
                return params.getRotationY();
            case Z:
                return params.getRotationZ();
            case XY:
                return (params.getRotationX() + params.getRotationY()) / 2;
        }
        return 0;
    }

    @Override
    public String label(Context context) {
        return this.toString();
    }
}
