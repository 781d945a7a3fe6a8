/*
 * Static text helpers for capitalisation, bounded joining, character filtering, find-and-replace
 * controlled by TextReplaceOptions flags, zero-padded formatting and hashing. replaceText
 * delegates to Apache Commons Lang, and hash delegates to an md5 string extension.
 */
package org.lansaza.lib.utils;

import android.text.TextUtils;

import java.util.EnumSet;

import org.lansaza.lib.options.TextReplaceOptions;

public class StringUtils {

    /**
     * Null or empty input gives "", not null.
     */
    public static String capitalizeFirst(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.length() == 1) {
            return str.toUpperCase();
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * Lowercases the whole string, then uppercases the first character and each character after a
     * space, so "hELLO wORLD" becomes "Hello World". Only spaces split words. The loop ends when
     * indexOf finds no more spaces or a trailing space puts i at the end of the string.
     */
    public static String toTitleCase(String str) {
        if (str.isEmpty()) {
            return str;
        }
        StringBuilder sbStr = new StringBuilder(str.toLowerCase());
        int i = 0;
        do {
            sbStr.replace(i, i + 1, sbStr.substring(i, i + 1).toUpperCase());
            i = sbStr.indexOf(" ", i) + 1;
        } while (i > 0 && i < sbStr.length());
        return sbStr.toString();
    }

    /**
     * Joins the first size elements with the separator between them, and a size of 0 gives "".
     */
    public static String joinLimited(CharSequence[] array, CharSequence seperator, int max) {
        int size = MathUtils.clampInt(0, array.length, max);
        if (size == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(array[0]);
        for (int i = 1; i < size; i++) {
            sb.append(seperator).append(array[i]);
        }
        return sb.toString();
    }

    /**
     * Drops every character below 32, including tabs and newlines, then trims. Null or empty input
     * is returned unchanged.
     */
    public static String stripControlChars(String line) {
        if (TextUtils.isEmpty(line)) {
            return line;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < line.length(); ++i) {
            if (line.charAt(i) >= 32) {
                sb.append(line.charAt(i));
            }
        }
        return sb.toString().trim();
    }

    /**
     * A String repeater.
     * @param s String to repeat
     * @param n Number of times the String has to be repeated
     * @return A single String that has the input String repeated n times
     */
    public static String repeat(CharSequence s, int n) {
        // n = 0 gives "", and a negative n makes the capacity negative, so the StringBuilder
        // constructor throws.
        StringBuilder sb = new StringBuilder(s.length() * n);
        for (int i = 0; i < n; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Does "String.replaceAll() or String.replace()"
     *
     * @param val   string to modify
     * @param regex regex or normal search string
     * @param repl  replacement string
     */
    public static String replaceText(String val, String regex, String repl, EnumSet<TextReplaceOptions> options) {
        String mode;
        // With REGEXP, the pattern gets a "(?i)" prefix unless MATCH_CASE is set, and repl may use
        // group references. Without REGEXP the search is literal and is case-sensitive only with
        // MATCH_CASE.
        if (options.contains(TextReplaceOptions.REGEXP)) {
            String re;
            if (options.contains(TextReplaceOptions.MATCH_CASE)) {
                re = regex;
            } else {
                re = "(?i)" + regex;
            }
            mode = org.apache.commons.lang3.StringUtils.replaceAll(val, re, repl);
        } else if (options.contains(TextReplaceOptions.MATCH_CASE)) {
            mode = org.apache.commons.lang3.StringUtils.replace(val, regex, repl);
        } else {
            mode = org.apache.commons.lang3.StringUtils.replaceIgnoreCase(val, regex, repl);
        }

        return mode;
    }

    public static String filterAscii(String line, boolean toLowercase) {
        if (TextUtils.isEmpty(line)) {
            return line;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < line.length(); ++i) {
            char c = line.charAt(i);
            // Keeps characters 32 to 127, which is printable ASCII plus DEL, optionally
            // lowercased.
            if (c >= 32 && c <= 127) {
                sb.append(toLowercase ? Character.toLowerCase(line.charAt(i)) : line.charAt(i));
            }
        }
        return sb.toString().trim();
    }

    public static String filterUrlSafe(String line) {
        if (TextUtils.isEmpty(line)) {
            return line;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < line.length(); ++i) {
            char c = line.charAt(i);
            // Keeps '/' and digits (47 to 57), A to Z, a to z, '-' and '.' (45 to 46), and '_'
            // (95).
            if ((c >= 47 && c <= 57) || (c >= 65 && c <= 90) || (c >= 97 && c <= 122) || (c >= 45 && c <= 46) || c == 95) {
                sb.append(line.charAt(i));
            }
        }
        return sb.toString().trim();
    }

    public static String formatZeroPadded10(final int id) {
        // Pads to at least ten digits, so 42 becomes "0000000042".
        return String.format("%010d", MathUtils.toUnsignedLong(id));
    }

    /**
     * Hex MD5 digest of the text (file-name safe, used in cache keys); null reads as "".
     */
    public static String hash(String str) {
        return org.lansaza.lib.extensions.StringExtensionsKt.md5(str != null ? str : "");
    }
}
