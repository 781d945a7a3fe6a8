package org.lansaza.lib.utils;

import java.util.Collections;
import java.util.List;

import org.lansaza.lib.KLog;

public class MathHelper {
    private static final String TAG = KLog.makeLogTag(MathHelper.class);

    /**
     * Bounds toConstrain to [min, max]. Example: constrain(0, 10, 15) gives 10 and constrain(0,
     * 10, -3) gives 0. When min is greater than max, values up to min give min and values above it
     * give max.
     */
    public static int constrain(int min, int max, int toConstrain) {
        return (toConstrain > min) ? (toConstrain >= max) ? max : toConstrain : min;
    }

    public static float constrain(float min, float max, float toConstrain) {
        // Written as !(x <= min) so that NaN fails the lower test. It then fails the upper test
        // too and is returned unchanged.
        return (!(toConstrain <= min)) ? (toConstrain >= max) ? max : toConstrain : min;
    }

    /**
     * Modulus that stays non-negative for positive m. Example: -7 % 3 is -1, which becomes 2. An m
     * of zero throws ArithmeticException.
     */
    public static int absModulus(int x, int m) {
        return (x %= m) < 0 ? x + m : x;
    }

    /**
     * Rounds a value to a number of decimals
     *
     * @param n      value
     * @param binDec decimals
     * @return rounded value
     */
    public static double round(double n, int binDec) {
        // Example: round(3.14159, 2) scales to 314.159, rounds to 314, then divides to 3.14.
        return Math.round(n * Math.pow(10, binDec)) / Math.pow(10, binDec);
    }

    /**
     * Converts a number to a double
     *
     * @param number a number
     * @return a double
     */
    public static Double toDouble(Number number) {
        // Types other than Double, Float, Integer and Long, such as Short, are logged and give
        // 0.0.
        double dval = 0L;
        if (number instanceof Double) {
            dval = (double) number;
        } else if (number instanceof Float) {
            dval = (float) number;
        } else if (number instanceof Integer) {
            dval = (int) number * 1.0;
        } else if (number instanceof Long) {
            dval = (long) number * 1.0;
        } else {
            KLog.e(TAG, "Invalid data type " + number.getClass());
        }
        return dval;
    }

    /**
     * Parse a string as float, if any error will fallback to default
     *
     * @param string a string
     * @param def    default value
     * @return parsed float or default
     */
    public static float parseFloat(String string, float def) {
        float parsed = def;
        // Null, empty or non-numeric input returns def. So does input that passes isNumberString
        // but still fails to parse, such as "1.2.3".
        if (string != null && string.length() != 0 && isNumberString(string)) {
            try {
                parsed = (float) DoubleParser.parseDouble(string);
            } catch (NumberFormatException e) {
                // Do nothing
            }
        }
        return parsed;

    }

    /**
     * Parse a string as int, if any error will fallback to default
     *
     * @param string a string
     * @param def    default value
     * @return parsed integer or default
     */
    public static int parseInt(String string, int def) {
        int parsed = def;
        if (string != null && string.length() != 0 && isNumberString(string)) {
            try {
                // The cast truncates toward zero: "3.9" gives 3 and "-3.9" gives -3.
                parsed = (int) DoubleParser.parseDouble(string);
            } catch (NumberFormatException e) {
                // Do nothing
            }
        }
        return parsed;

    }

    /**
     * Parse an integer, double, float or string object as int
     *
     * @param obj an integer/double/float or string object
     * @return parsed integer
     */
    public static int parseInt(Object obj) {
        int parsed;
        if (obj instanceof Integer) {
            parsed = ((Integer) obj);
        } else if (obj instanceof Double) {
            parsed = ((Double) obj).intValue();
        } else if (obj instanceof Float) {
            parsed = ((Float) obj).intValue();
        } else {
            // Any type other than Integer, Double or Float is cast to String and parsed. Double
            // and Float values are truncated by intValue.
            parsed = (int) DoubleParser.parseDouble((String) obj);
        }
        return parsed;

    }

    /**
     * Returns true if the object is a class of type Number
     *
     * @return true/false
     */
    public static boolean isNumberClass(Object object) {
        return object != null && Number.class.isAssignableFrom(object.getClass());
    }

    /**
     * Utility function for calculating the maximum distance of a free point
     * from the 4 edges of a rectangle.
     *
     * @param x      point x
     * @param y      point y
     * @param width  rectangle width
     * @param heigth rectangle height
     * @return max distance
     */
    public static double maxDistInRect(float x, float y, float width, float heigth) {
        // The farthest point of a rectangle from an interior point is always a corner. Example:
        // point (1,1) in a 4x3 rectangle gives the corner (4,3), at sqrt(9+4), about 3.61.
        return Math.max(
                Math.max(distance(x, y, 0, 0), distance(x, y, width, 0)),
                Math.max(distance(x, y, 0, heigth), distance(x, y, width, heigth)));
    }

    /**
     * Computes the distance between two points
     *
     * @param x1 x point 1
     * @param y1 y point 1
     * @param x2 x point 2
     * @param y2 y point 2
     * @return distance
     */
    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.abs(Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2)));
    }

    /**
     * Finds the minimum number in an array
     *
     * @param array an array of doubles
     * @return the min number
     */
    public static double min(double[] array) {
        // An empty array returns Double.MAX_VALUE. NaN elements never win, because every
        // comparison with them is false.
        double min = Double.MAX_VALUE;
        for (double element : array) {
            min = element < min ? element : min;
        }
        return min;
    }

    /**
     * Finds the maximum number in an array
     *
     * @param array an array of doubles
     * @return the max number
     */
    public static double max(double[] array) {
        // Starts at -MAX_VALUE, because Double.MIN_VALUE is the smallest positive double, not the
        // most negative. An empty array returns -MAX_VALUE.
        double max = -Double.MAX_VALUE;
        for (double element : array) {
            max = element > max ? element : max;
        }
        return max;
    }

    /**
     * Returns the sum of all the values in array, from start to end
     *
     * @param array      source array
     * @param startPos   sum start position
     * @param sumTillPos sum until this position
     * @return sum
     */
    public static float sum(float[] array, int startPos, int sumTillPos) {
        float val = 0;
        // sumTillPos is exclusive. Example: sum({1,2,3,4}, 1, 3) gives 2+3 = 5.
        for (int i = startPos; i < sumTillPos; i++) {
            val += array[i];
        }
        return val;
    }

    /**
     * Left pads a number with zeros up to the given width
     *
     * @param input  the number
     * @param digits the minimum width
     * @return the padded string
     */
    public static String pad(long input, int digits) {
        String out = input + "";
        StringBuilder buf = new StringBuilder();
        // When the number already has at least the given number of digits, no zeros are added.
        // Example: pad(7, 3) gives "007" and pad(1234, 3) gives "1234".
        for (int i = digits - out.length(); i > 0; i--) {
            buf.append('0');
        }
        buf.append(out);
        return buf.toString();
    }

    /**
     * Find the most popular value in a list of values
     *
     * @param values list of values
     * @return most popular value
     */
    public static int popular(List<Integer> values) {
        // Null or empty input gives 0. Otherwise the caller's list is sorted in place.
        if (values == null || values.size() == 0) {
            return 0;
        }

        // Sorting puts equal values next to each other, so one pass counting runs finds the mode.
        Collections.sort(values);
        int prev = values.get(0);
        int out = values.get(0);
        int maxCount = 1;
        int iCount = 1;
        for (int i = 1; i < values.size(); i++) {
            if (values.get(i) == prev) {
                iCount++;
            } else {
                // Only a strictly longer run replaces the current best, so ties go to the smallest
                // value. Example: [3,1,3,1,2] sorts to [1,1,2,3,3] and gives 1.
                if (iCount > maxCount) {
                    maxCount = iCount;
                    out = values.get(i - 1);
                }
                prev = values.get(i);
                iCount = 1;
            }
        }
        // The final run is never closed inside the loop, so it is checked here.
        if (iCount > maxCount) {
            out = values.get(values.size() - 1);
        }
        return out;
    }

    /**
     * Check if string can be parsed as number
     */
    public static boolean isNumberString(String str) {
        if (str == null) {
            return false;
        }
        str = str.trim();
        if (str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A sign is accepted only as the first character. A lone "+" or "-" is rejected.
            if (i == 0 && (c == '-' || c == '+')) {
                if (str.length() == 1) {
                    return false;
                } else {
                    continue;
                }
            }
            // Dots are allowed anywhere and in any count. Exponent notation is rejected.
            if (!Character.isDigit(c) && c != '.') {
                return false;
            }
        }
        return true;
    }

    public static Long toUnsignedLong(int x) {
        // Example: -1 gives 4294967295.
        return ((long) x) & 0xffffffffL;
    }
}
