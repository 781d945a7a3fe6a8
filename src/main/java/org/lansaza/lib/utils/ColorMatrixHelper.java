/*
 * Applies color adjustments to an Android ColorMatrix in place. contrast, darken and invert go
 * through applyScale, which calls setScale and so resets the whole matrix. applyOffset then writes
 * only the three color translation entries, which means brighten keeps any earlier scale. sepia
 * and colorize reset the matrix with setSaturation(0) and then scale the channels. hue
 * post-concatenates a rotation and so combines with what is already there.
 */
package org.lansaza.lib.utils;

import android.graphics.Color;
import android.graphics.ColorMatrix;

public class ColorMatrixHelper {

    public static void contrast(ColorMatrix cm, float contrast)
    {
        // Example: contrast 0.5 gives v = 1.5 and t = -0.25, an offset of -63.75; mid gray 127.5 ×
        // 1.5 − 63.75 stays at 127.5.
        float v = 1 + contrast;
        applyScale(cm, v);

        float t = (-0.5f * v + 0.5f);
        applyOffset(cm, t);
    }

    public static void brighten(ColorMatrix cm, float brightness)
    {
        applyOffset(cm, brightness);
    }

    public static void darken(ColorMatrix cm, float darkness)
    {
        applyScale(cm, darkness);
    }

    public static void invert(ColorMatrix cm)
    {
        applyScale(cm, -1);
        // With a scale of -1 and an offset of 255, each color channel c becomes 255 − c.
        applyOffset(cm, 1f);
    }

    public static void sepia(ColorMatrix cm)
    {
        ColorMatrix sepia = new ColorMatrix();
        sepia.setScale(1f, 0.95f, 0.82f, 1.0f);
        cm.setSaturation(0f);
        cm.setConcat(sepia, cm);
    }

    public static void colorize(ColorMatrix cm, int color)
    {
        ColorMatrix colorize = new ColorMatrix();

        // Each channel byte is mapped to 0..1: 255 becomes 1.0 and 128 becomes about 0.502.
        float r = Color.red(color) * (1F / 255);
        float g = Color.green(color) * (1F / 255);
        float b = Color.blue(color) * (1F / 255);
        float a = Color.alpha(color) * (1F / 255);

        colorize.setScale(r, g, b, a);
        cm.setSaturation(0f);
        cm.setConcat(colorize, cm);
    }

    public static void hue(ColorMatrix cm, float value)
    {
        // Rotate a constant gray value around the main gray axis.
        // This gets a rotation which doesn't change the grayness.
        final float luR = 0.213f;
        final float luG = 0.715f;
        final float luB = 0.072f;
        // A value between 0 and 1 maps to an angle from −π to π: 0.5 gives 0, and the method
        // returns without changing the matrix; 0.75 gives π/2.
        float angle = (360f * (float)value - 180f) / 180f * (float)Math.PI;
        if (angle == 0) {
            return;
        }

        float cos = (float)Math.cos(angle), sin = (float)Math.sin(angle);
        
        float[] mat = new float[] {
                luR+cos*(1-luR)+sin*(-luR)      , luG+cos*(-luG)+sin*(-luG)     , luB+cos*(-luB)+sin*(1-luB)    , 0, 0,
                luR+cos*(-luR)+sin*(0.143f)     , luG+cos*(1-luG)+sin*(0.140f)  , luB+cos*(-luB)+sin*(-0.283f)  , 0, 0,
                luR+cos*(-luR)+sin*(-(1-luR))   , luG+cos*(-luG)+sin*(luG)      , luB+cos*(1-luB)+sin*(luB)     , 0, 0,
                0f, 0f, 0f, 1f, 0,
                0f, 0f, 0f, 0f, 1
        };

        cm.postConcat(new ColorMatrix(mat));
    }

    private static void applyScale(ColorMatrix cm, float v)
    {
        cm.setScale(v, v, v, 1.0f);
    }

    private static void applyOffset(ColorMatrix cm, float offset)
    {
        // The array is 4×5 in row-major order, so indices 4, 9 and 14 are the translation column
        // of the red, green and blue rows; an offset of 1 becomes 255.
        cm.getArray()[4] = offset * 255;
        cm.getArray()[9] = offset * 255;
        cm.getArray()[14] = offset * 255;
    }

}
