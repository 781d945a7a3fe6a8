package org.lansaza.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KLog;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Utility class for unit conversion, color manipulation and distance calculation.
 */
public class UnitHelper {
    private static final String TAG = KLog.tagOf(UnitHelper.class);

    public enum SizeUnit {
        AUTO,
        BYTE,
        KILO,
        MEGA,
        GIGA;

        public static SizeUnit fromString(String value) {
            if (value != null && value.length() > 0) {
                if (value.toLowerCase().charAt(0) == 'b') {
                    return BYTE;
                } else if (value.toLowerCase().charAt(0) == 'k') {
                    return KILO;
                } else if (value.toLowerCase().charAt(0) == 'm') {
                    return MEGA;
                } else if (value.toLowerCase().charAt(0) == 'g') {
                    return GIGA;
                }
            }
            return AUTO;
        }
    }

    /**
     * Transforms the rgb color into its hue, saturation and lightness form. The h output value is in the [0, 360]
     * interval and the s, l values are in the interval of [0, 1]
     *
     * @param rgbaColor The color in argb int
     * @param hsv       the output 3 float values array
     */
    public static void rgbToHsv(int rgbaColor, float[] hsv) {
        float r = ((rgbaColor & 0x00ff0000) >> 16) / 255f;
        float g = ((rgbaColor & 0x0000ff00) >> 8) / 255f;
        float b = (rgbaColor & 0x000000ff) / 255f;

        float max = Math.max(Math.max(r, g), b);
        float min = Math.min(Math.min(r, g), b);

        float c = max - min;
        float hue = 0;
        float saturation = 0;
        float lightness = 0.5f * (max + min);

        if (c != 0) {
            // hue
            if (max == r) {
                hue = (g - b) / c;
                if (hue < 0) {
                    hue += 6f;
                }
            } else if (max == g) {
                hue = (b - r) / c + 2f;
            } else if (max == b) {
                hue = (r - g) / c + 4f;
            }

            saturation = c != 0 ? c / (1 - Math.abs((2 * lightness - 1))) : 0;
        }

        hue = hue * 60;

        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = lightness;
    }

    /**
     * Transforms the hue, saturation and lightness color into its rgb form. The h expected value is in the [0, 360]
     * interval and the s, l values are in the interval of [0, 1]
     *
     * @param alpha The alpha to use in the rgb color
     * @param hsv   the 3 float values array
     * @return The color in rgb form
     */
    public static int hsvToRgb(int alpha, float[] hsv) {
        int rgb;

        float h = hsv[0];
        float s = hsv[1];
        float v = hsv[2];

        float c = (1 - Math.abs(2 * v - 1)) * s;
        float h2 = h / 60;
        float x = c * (1 - Math.abs((h2 >= 4f ? h2 - 4f : h2 >= 2f ? h2 - 2f : h2) - 1));

        float r = 0;
        float g = 0;
        float b = 0;

        if (h2 < 1) {
            r = c;
            g = x;
            b = 0;
        } else if (h2 < 2) {
            r = x;
            g = c;
            b = 0;
        } else if (h2 < 3) {
            r = 0;
            g = c;
            b = x;
        } else if (h2 < 4) {
            r = 0;
            g = x;
            b = c;
        } else if (h2 < 5) {
            r = x;
            g = 0;
            b = c;
        } else {
            r = c;
            g = 0;
            b = x;
        }

        float m = v - 0.5f * c;

        rgb = alpha << 24 | (int) ((r + m) * 255 + 0.5f) << 16 | (int) ((g + m) * 255 + 0.5f) << 8 | (int) ((b + m) * 255 + 0.5f);
        return rgb;
    }

    /**
     * Converts from distance in pixel, to density indepent distance
     *
     * @param pixels  the amount of pixels
     * @param context A valid context
     * @return A value representing the equivalent size in dp.
     */
    public static int pxToDp(float pixels, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (pixels / (densityDpi / 160f));
    }

    /**
     * Converts a color int to a hex
     *
     * @param argb the source color
     * @return the color hex in the argb form, ie: #FF0080FF
     */
    public static String colorToHexArgb(int argb) {
        String alpha = Integer.toHexString(Color.alpha(argb));
        String red = Integer.toHexString(Color.red(argb));
        String green = Integer.toHexString(Color.green(argb));
        String blue = Integer.toHexString(Color.blue(argb));

        if (alpha.length() == 1) {
            alpha = "0" + alpha;
        }

        if (red.length() == 1) {
            red = "0" + red;
        }

        if (green.length() == 1) {
            green = "0" + green;
        }

        if (blue.length() == 1) {
            blue = "0" + blue;
        }

        return "#" + (alpha + red + green + blue).toUpperCase();
    }

    /**
     * Converts an hex string representing an argb color into int
     *
     * @param argb the color in hex
     * @return color int
     * @throws IllegalArgumentException if color has wrong format
     */
    public static int parseColor(String argb) throws IllegalArgumentException {
        argb = argb.trim();
        if (!argb.startsWith("#")) {
            argb = "#" + argb;
        }
        return Color.parseColor(argb);
    }
    /**
     * Converts an hex string representing an argb color into int or fallback to defVal
     *
     * @param argb   the color in hex, it can contain also some letters maybe to identify color,
     *               it's a try to clean
     * @param defVal the default value if cannot be parsed
     * @return color int
     */
    public static int parseColorOrDefault(String argb, int defVal) {
        try {
            if (StringUtils.isBlank(argb)) {
                return defVal;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < argb.length(); i++) {
                char c = argb.charAt(i);
                if (Character.isLetter(c) || Character.isDigit(c)) {
                    sb.append(c);
                }
            }
            if (StringUtils.isBlank(sb)) {
                return defVal;
            }
            return UnitHelper.parseColor(sb.toString());
        } catch (IllegalArgumentException e) {
            KLog.warn(TAG, "Invalid color: " + argb);
            return defVal;
        }
    }

    /**
     * Converts a color int to a hex in the rgb form
     *
     * @param rgb the source color
     * @return the color in hex, ie: #0080FF
     */
    public static String colorToHexRgb(int rgb) {
        String red = Integer.toHexString(Color.red(rgb));
        String green = Integer.toHexString(Color.green(rgb));
        String blue = Integer.toHexString(Color.blue(rgb));

        if (red.length() == 1) {
            red = "0" + red;
        }

        if (green.length() == 1) {
            green = "0" + green;
        }

        if (blue.length() == 1) {
            blue = "0" + blue;
        }

        return "#" + (red + green + blue).toUpperCase();
    }

    /**
     * Formats a double keeping at most 6 decimals, rounding down
     *
     * @param value The double number
     * @return the formatted string
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static String formatDecimal(double value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');

        DecimalFormat decimalFormat = new DecimalFormat("0.######", symbols);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        return decimalFormat.format(value);
    }

    /**
     * Converts from density indepent distance to distance in pixel
     *
     * @param dp     the value in dp
     * @param mapper A valid context
     * @return the equivalent amount of pixels depending on device density
     */
    public static int dpToPx(float dp, Context mapper) {
        Resources resources = mapper.getResources();
        DisplayMetrics metric = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metric);
        return Math.round(px);
    }

    /**
     * Formats a size (bytes) value to Byte, KB, MB or GB depending on the size
     *
     * @param value the long value to be converted.
     * @param unit  the desired out exit unit
     * @return the requested units if only a unit is requested, return a double representing the
     * size, else it auto detect which unit is convenient and returns a human readable string
     */
    public static Object formatSize(long value, SizeUnit unit) {
        if (unit == SizeUnit.BYTE) {
            return value;
        } else if (unit == SizeUnit.KILO) {
            return value / Math.pow(1024, 1);
        } else if (unit == SizeUnit.MEGA) {
            return value / Math.pow(1024, 2);
        } else if (unit == SizeUnit.GIGA) {
            return value / Math.pow(1024, 3);
        } else { // AUTO
            return value < 1024 ? value + "b" :
                    value < Math.pow(1024, 2) ? String.format(Locale.getDefault(),"%.2fkb", value / Math.pow(1024, 1)) :
                            value < Math.pow(1024, 3) ? String.format(Locale.getDefault(),"%.2fmb", value / Math.pow(1024, 2)) :
                                    String.format(Locale.getDefault(),"%.2fgb", value / Math.pow(1024, 3));
        }
    }

    /**
     * Calculates distance between 2 points given the latitude and longitude
     * @param lat1 latitude 1
     * @param lat2 latitude 2
     * @param lon1 longitude 1
     * @param lon2 longitude 2
     * @return Distance in KM
     */
    public static double haversineDistance(double lat1, double lat2, double lon1,
                                           double lon2) {
        final int R = 6371; // Radius of the earth

        double latDistance = Math.toRadians(lat2 - lat1);
        double lonDistance = Math.toRadians(lon2 - lon1);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));

        return c * R;
    }

    public static double celsiusToFahrenheit(double c) {
        return 1.8 * c + 32;
    }

    public static double fahrenheitToCelsius(double f) {
        return 0.5555555555555556 * (f - 32);
    }

    public static double hpaToInHg(double hpa) {
        return 0.0295299830714 * hpa;
    }

    public static double kmToMiles(double km) {
        return km * 0.62137;
    }

    public static float kmhToMs(float kmh) {
        return kmh / 3.6f;
    }

    public static double metersToFeet(double m) {
        return 3.2808399f * m;
    }

    public static double msToKmh(double ms) {
        return 3.6f * ms;
    }

    public static double msToMph(double ms) {
        return 2.236936f * ms;
    }
}
