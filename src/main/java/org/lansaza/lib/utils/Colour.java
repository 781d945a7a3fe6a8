package org.lansaza.lib.utils;

import android.graphics.Color;

/**
 * Colour helpers: contrasting black or white, complementary colour, colour schemes by hue
 * rotation.
 */
public class Colour extends Color {

    public enum ColorScheme {
        ColorSchemeAnalagous,
        ColorSchemeMonochromatic,
        ColorSchemeTriad,
        ColorSchemeComplementary
    }

    /**
     * Black for light colours, white for dark ones (relative luminance above or below one half).
     */
    public static int blackOrWhiteContrastingColor(int color) {
        double luminance = (0.299 * red(color) + 0.587 * green(color) + 0.114 * blue(color)) / 255;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /**
     * The colour with the opposite hue, same saturation, value and alpha.
     */
    public static int complementaryColor(int color) {
        return rotateHue(color, 180);
    }

    /**
     * Four colours that go with the given one under the scheme.
     */
    public static int[] getColorScheme(int color, ColorScheme scheme) {
        switch (scheme) {
            case ColorSchemeAnalagous:
                return new int[]{rotateHue(color, -30), rotateHue(color, -15), rotateHue(color, 15), rotateHue(color, 30)};
            case ColorSchemeMonochromatic:
                return new int[]{withValue(color, 0.25f), withValue(color, 0.5f), withValue(color, 0.75f), withValue(color, 1f)};
            case ColorSchemeTriad:
                return new int[]{rotateHue(color, 120), withValue(rotateHue(color, 120), 0.5f), rotateHue(color, 240), withValue(rotateHue(color, 240), 0.5f)};
            case ColorSchemeComplementary:
            default:
                return new int[]{withValue(color, 0.5f), complementaryColor(color), withValue(complementaryColor(color), 0.5f), color};
        }
    }

    private static int rotateHue(int color, float degrees) {
        float[] hsv = new float[3];
        colorToHSV(color, hsv);
        hsv[0] = ((hsv[0] + degrees) % 360 + 360) % 360;
        return HSVToColor(alpha(color), hsv);
    }

    private static int withValue(int color, float value) {
        float[] hsv = new float[3];
        colorToHSV(color, hsv);
        hsv[2] = value;
        return HSVToColor(alpha(color), hsv);
    }
}
