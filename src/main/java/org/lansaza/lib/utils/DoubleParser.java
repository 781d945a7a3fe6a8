/*
 * Converts decimal text to a double by splitting off the exponent and the decimal point, parsing
 * the remaining digits as an int or a long, and scaling by a power of ten. The powers come from
 * tables filled once for 10^0..10^255 and 10^0..10^-255. Exponents beyond ±100 fall back to
 * Double.parseDouble.
 */
package org.lansaza.lib.utils;

/**
 * Improved parsing of String -> double
 */
public class DoubleParser {
    /**
     * Index i holds 10^i, and in the other table 10^-i. Both are filled once by the static block
     * below.
     */
    private final static double[] positivePowers = new double[256];
    private final static double[] negativePowers = new double[256];

    static {
        for (int i = 0; i < 256; i++) {
            DoubleParser.positivePowers[i] = Math.pow(10.0, i);
            DoubleParser.negativePowers[i] = Math.pow(10.0, -i);
        }
    }

    private final static double powerOfTen(int i) {
        // Zero is served by this first branch. Exponents of magnitude 256 or more use Math.pow
        // directly.
        if (i > -256 && i <= 0) {
            return DoubleParser.negativePowers[-i];
        }
        if (i >= 0 && i < 256) {
            return DoubleParser.positivePowers[i];
        }
        return Math.pow(10.0, i);
    }

    private final static String stripLeadingPlus(String entry) {
        if (entry.startsWith("+")) {
            return entry.substring(1);
        }
        return entry;
    }

    private static final int findExponentIndex(final String string) {
        // An uppercase E is looked for first, so in text containing both, the first E decides the
        // split.
        int iE = string.indexOf("E");
        if (iE < 0) {
            iE = string.indexOf("e");
        }
        return iE;
    }

    public static double parseDouble(final String entry) {

        // Strip leading + sign
        String value = stripLeadingPlus(entry);

        // Extract exponent part of value
        int exp = 0;
        final int iE = findExponentIndex(value);
        if (iE >= 0) {
            // Short.parseShort throws NumberFormatException for non-numeric exponent text or text
            // outside the short range.
            exp = Short.parseShort(stripLeadingPlus(value.substring(iE + 1)));
            if (exp > 100 || exp < -100) {
                return Double.parseDouble(value);
            }
            value = value.substring(0, iE);
        }

        // Remove decimal separator
        final int iD = value.indexOf(".");
        int length = value.length();
        if (iD >= 0) {
            // Each digit after the point lowers the exponent by one. Example: "12.345e2" gives exp
            // 2, then value "12.345" with iD 2 and length 6, so exp becomes 2-3 = -1 and value
            // becomes "12345".
            exp -= (length - iD - 1);
            value = value.substring(0, iD) + value.substring(iD + 1);
            --length;
        }

        // Up to 9 characters fit an int. Continuing the example, 12345 / 10^1 = 1234.5. A minus
        // sign counts toward the length.
        if (length <= 9) {
            return exp < 0 ? Integer.parseInt(value) / DoubleParser.powerOfTen(-exp)
                    : Integer.parseInt(value) * DoubleParser.powerOfTen(exp);
        }

        if (length <= 18) {
            return exp < 0 ? Long.parseLong(value) / DoubleParser.powerOfTen(-exp)
                    : Long.parseLong(value) * DoubleParser.powerOfTen(exp);
        }

        // Only the first 18 digits are kept, the rest only shifts the exponent
        final String high = value.substring(0, 18);
        // Only the first 18 characters are parsed. Later digits are dropped, not rounded.
        final double dHigh = Long.parseLong(high);

        // The dropped digits become extra exponent. Example: a 20-digit value with exp 0 is its
        // first 18 digits times 10^2.
        return DoubleParser.powerOfTen(length - 18 + exp) * dHigh;
    }

}
