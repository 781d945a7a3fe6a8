/*
 * Gathers stateless numeric helpers: a modulo that stays non-negative, clamping, distances, min
 * and max over arrays, a character-level numeric check that gates parsing, tolerant parsers that
 * fall back to a default, rounding, padding, mode and type conversions. parseFloat and parseInt
 * pass text through isNumeric before NumberParser, so text rejected there never reaches the
 * parser.
 */
package org.lansaza.lib.utils;

import java.util.Collections;
import java.util.List;

import org.lansaza.lib.KLog;

/**
 * Math support classes
 */
public class MathUtils {

    private static final String TAG = KLog.makeTag(MathUtils.class);

    /**
     * Calculate a real modulo operator
     *
     * @param num the number
     * @param mod the modulo
     * @return the real modulo
     */
    public static int positiveMod(int num, final int mod) {
        // Java's % keeps the sign of num, so -7 % 3 is -1 and adding mod gives 2; a mod of zero
        // throws ArithmeticException.
        num = num % mod;
        return num < 0 ? num + mod : num;
    }

    public static float clampFloat(float min, float max, float num) {
        // num at or below min yields min; otherwise the smaller of num and max is returned.
        if (num <= min) {
            return min;
        }
        return Math.min(num, max);
    }

    public static int clampInt(int min, int max, int num) {
        if (num <= min) {
            return min;
        }
        return Math.min(num, max);
    }

    public static double distance2D(float x1, float y1, float x2, float y2) {
        return Math.abs(Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2)));
    }

    public static boolean isNumber(Object value) {
        return value != null && Number.class.isAssignableFrom(value.getClass());
    }

    public static boolean isNumeric(String str) {
        return matchesNumber(str, false);
    }

    /**
     * Accepts an optional leading sign, then digits with a '.' allowed once a digit has been seen;
     * letters, exponents and inner spaces fail, a lone sign fails, surrounding whitespace is
     * trimmed, and "1.2.3" fails on its second '.'.
     */
    private static boolean matchesNumber(String string, boolean mustHaveDecimal) {
        if (string == null) {
            return false;
        }
        string = string.trim();
        if (string.isEmpty()) {
            return false;
        }
        boolean hasDecimal = false;
        boolean hasInteger = false;

        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);
            if (i == 0 && (ch == '-' || ch == '+')) {
                if (string.length() == 1) {
                    return false;
                }
                continue;
            }

            if (!hasInteger && Character.isDigit(ch)) {
                hasInteger = true;
                continue;
            }
            if (hasInteger && !hasDecimal && ch == '.') {
                hasDecimal = true;
                continue;
            }
            if (hasDecimal && ch == '.') {
                return false;
            }
            if (!Character.isDigit(ch) && ch != '.') {
                return false;
            }
        }
        if (mustHaveDecimal) {
            return hasDecimal;
        }
        return true;
    }

    public static double maxDouble(double[] numbers) {
        // An empty array returns the starting value -Double.MAX_VALUE.
        double max = -Double.MAX_VALUE;
        for (double d : numbers) {
            max = Math.max(d, max);
        }
        return max;
    }

    public static float maxFloat(float... numbers) {
        float max = -Float.MAX_VALUE;
        for (float d : numbers) {
            max = Math.max(d, max);
        }
        return max;
    }

    public static double maxCornerDistance(final float x, final float y, final float width, final float height) {
        // Returns the distance to the farthest corner of the rectangle from (0,0) to
        // (width,height); for point (10,10) in a 100x50 rectangle that corner is (100,50), giving
        // sqrt(90²+40²)≈98.49.
        return Math.max(Math.max(distance2D(x, y, 0, 0),
                distance2D(x, y, width, 0)),
                Math.max(distance2D(x, y, 0, height),
                        distance2D(x, y, width, height)));
    }

    public static double minDouble(double[] numbers) {
        // An empty array returns Double.MAX_VALUE; minFloat likewise returns Float.MAX_VALUE when
        // called with no arguments.
        double min = Double.MAX_VALUE;
        for (double d : numbers) {
            min = Math.min(d, min);
        }
        return min;
    }

    public static float minFloat(float... numbers) {
        float min = Float.MAX_VALUE;
        for (float d : numbers) {
            min = Math.min(d, min);
        }
        return min;
    }

    public static String zeroPad(long n, int size) {
        String s = n + "";
        StringBuilder sb = new StringBuilder();
        // Pads with zeros on the left up to size characters: 42 with size 5 gives "00042"; longer
        // numbers are returned unchanged.
        for (int i = size - s.length(); i > 0; i--) {
            sb.append('0');
        }
        sb.append(s);
        return sb.toString();
    }

    public static float parseFloat(String text, float defaultVal) {
        // Null, empty or text failing isNumeric returns defaultVal without parsing; a
        // NumberFormatException from NumberParser also yields defaultVal.
        if (text == null || text.isEmpty() || !MathUtils.isNumeric(text)) {
            return defaultVal;
        }
        try {
            return (float) NumberParser.parseDouble(text);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    public static int toInt(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof Double) {
            return ((Double) value).intValue();
        } else if (value instanceof Float) {
            return ((Float) value).intValue();
        }
        // Any value that is not an Integer, Double or Float is cast to String, so other types such
        // as Long throw ClassCastException.
        return (int) NumberParser.parseDouble((String) value);
    }

    public static int parseInt(String text, int i) {
        if (text == null || text.isEmpty() || !MathUtils.isNumeric(text)) {
            return i;
        }
        try {
            // The (int) cast drops the fractional part toward zero.
            return (int) NumberParser.parseDouble(text);
        } catch (NumberFormatException e) {
            return i;
        }
    }

    public static int mode(List<Integer> integers) {
        if (integers == null || integers.isEmpty()) {
            return 0;
        }
        // Sorts the caller's list in place, then counts runs of equal values; a later run replaces
        // the mode only with a strictly larger count, so ties go to the smaller value: [3,1,3,2,2]
        // sorts to [1,2,2,3,3] and returns 2. Null or empty input returns 0.
        Collections.sort(integers);
        int max = 1;
        int count = 1;
        int current = integers.get(0);
        int mode = integers.get(0);

        for (int i = 1; i < integers.size(); i++) {
            if (integers.get(i) == current) {
                count++;
            } else {
                if (count > max) {
                    max = count;
                    mode = integers.get(i - 1);
                }
                count = 1;
                current = integers.get(i);
            }
        }
        // The last run is checked after the loop because no following different value triggers its
        // comparison inside it.
        if (count > max) {
            mode = integers.get(integers.size() - 1);
        }
        return mode;
    }

    public static double roundTo(double n, int decimalPlaces) {
        // Example 3.14159 with 2 places: 314.159 rounds to 314, and dividing by 100 gives 3.14; -1
        // places turns 1234 into 1230.
        double pow = Math.pow(10, decimalPlaces);
        long round = Math.round(n * pow);
        return round / pow;
    }

    public static float sum(float[] values, int start, int count) {
        float sum = 0;
        // count acts as the exclusive end index, not a length: start 2 with count 5 adds values[2]
        // through values[4].
        for (int i = start; i < count; i++) {
            sum += values[i];
        }
        return sum;
    }

    @SuppressWarnings("MagicNumber")
    public static Double toDouble(Number n) {
        if (n instanceof Double) {
            return (Double) n;
        } else if (n instanceof Float) {
            return (double) (Float) n;
        } else if (n instanceof Integer) {
            return 1d * (Integer) n;
        } else if (n instanceof Long) {
            return 1d * (Long) n;
        }
        // Types other than Double, Float, Integer and Long, such as Short, are logged as errors
        // and return 0; null throws at getClass.
        KLog.error(TAG, "Invalid data type " + n.getClass());
        return 0d;
    }

    public static Long toUnsignedLong(int val) {
        final long INT_MASK = 0xffffffffL;
        // Masking keeps the low 32 bits, so -1 becomes 4294967295.
        return INT_MASK & (long) val;
    }
}
