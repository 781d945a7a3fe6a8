package org.lansaza.lib.utils;

import android.graphics.Color;

/**
 * Colour schemes around one colour: four related colours for each scheme, by turning the hue and
 * shifting saturation and brightness.
 */
public class Colour {

    public enum ColorScheme {
        ColorSchemeAnalagous,
        ColorSchemeMonochromatic,
        ColorSchemeTriad,
        ColorSchemeComplementary
    }

    /**
     * Returns four opaque colours of the given scheme around color.
     */
    public static int[] getColorScheme(int color, ColorScheme scheme) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        switch (scheme) {
            case ColorSchemeAnalagous:
                return new int[]{
                        hsv(hsv[0] + 15, hsv[1] - 0.05f, hsv[2] - 0.05f),
                        hsv(hsv[0] + 30, hsv[1] - 0.05f, hsv[2] - 0.10f),
                        hsv(hsv[0] - 15, hsv[1] - 0.05f, hsv[2] - 0.05f),
                        hsv(hsv[0] - 30, hsv[1] - 0.05f, hsv[2] - 0.10f)
                };
            case ColorSchemeMonochromatic:
                return new int[]{
                        hsv(hsv[0], hsv[1], hsv[2] > 0.5f ? hsv[2] - 0.5f : hsv[2] + 0.5f),
                        hsv(hsv[0], hsv[1] > 0.5f ? hsv[1] - 0.3f : hsv[1] + 0.3f, hsv[2]),
                        hsv(hsv[0], hsv[1], hsv[2] > 0.5f ? hsv[2] - 0.25f : hsv[2] + 0.25f),
                        hsv(hsv[0], hsv[1] > 0.5f ? hsv[1] - 0.6f : hsv[1] + 0.6f, hsv[2])
                };
            case ColorSchemeTriad:
                return new int[]{
                        hsv(hsv[0] + 120, hsv[1], hsv[2]),
                        hsv(hsv[0] + 120, hsv[1] - 0.10f, hsv[2] - 0.05f),
                        hsv(hsv[0] + 240, hsv[1], hsv[2]),
                        hsv(hsv[0] + 240, hsv[1] - 0.10f, hsv[2] - 0.05f)
                };
            case ColorSchemeComplementary:
            default:
                return new int[]{
                        hsv(hsv[0], hsv[1], hsv[2] > 0.5f ? hsv[2] - 0.3f : hsv[2] + 0.3f),
                        hsv(hsv[0] + 180, hsv[1], hsv[2]),
                        hsv(hsv[0] + 180, hsv[1] - 0.10f, hsv[2] - 0.10f),
                        hsv(hsv[0] + 180, hsv[1], hsv[2] > 0.5f ? hsv[2] - 0.3f : hsv[2] + 0.3f)
                };
        }
    }

    private static int hsv(float hue, float sat, float val) {
        float h = ((hue % 360f) + 360f) % 360f;
        return Color.HSVToColor(new float[]{h, clamp(sat), clamp(val)});
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }
}
