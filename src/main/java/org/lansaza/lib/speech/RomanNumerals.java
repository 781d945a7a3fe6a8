/*
 * Converts integers to Roman numerals and rewrites every run of ASCII or Unicode digits inside a
 * string as its Roman form. toRoman builds the numeral greedily from a sorted table that includes
 * the subtractive pairs. convertNumbersToRoman scans characters, collects digit runs and sends
 * each run through digitsToRoman.
 */
package org.lansaza.lib.speech;

import androidx.annotation.NonNull;

import java.util.TreeMap;

public class RomanNumerals {

    /**
     * Keyed by value so that floorKey returns the largest symbol not above the remaining number.
     * The subtractive pairs such as 900 and 4 are needed so that the greedy step produces CM
     * rather than DCCCC.
     */
    private static final TreeMap<Integer, String> ROMAN_VALUES = new TreeMap<>();

    static {
        ROMAN_VALUES.put(1000, "M");
        ROMAN_VALUES.put(900, "CM");
        ROMAN_VALUES.put(500, "D");
        ROMAN_VALUES.put(400, "CD");
        ROMAN_VALUES.put(100, "C");
        ROMAN_VALUES.put(90, "XC");
        ROMAN_VALUES.put(50, "L");
        ROMAN_VALUES.put(40, "XL");
        ROMAN_VALUES.put(10, "X");
        ROMAN_VALUES.put(9, "IX");
        ROMAN_VALUES.put(5, "V");
        ROMAN_VALUES.put(4, "IV");
        ROMAN_VALUES.put(1, "I");
    }

    @NonNull
    public static String toRoman(int v) {
        if (v <= 0) {
            return "";
        }
        // For example, 1994 gives M, then CM for 994, then XC, then IV, producing MCMXCIV.
        // Thousands are appended in a loop, so recursion depth stays small.
        if (v >= 2000) {
            StringBuilder thousands = new StringBuilder();
            for (int i = 0; i < v / 1000; i++) {
                thousands.append("M");
            }
            return thousands + toRoman(v % 1000);
        }
        // Each step subtracts the largest table value that fits and recurses on the remainder
        // until it lands exactly on a key.
        int l = ROMAN_VALUES.floorKey(v);
        if (v == l) {
            return ROMAN_VALUES.get(v);
        }
        return ROMAN_VALUES.get(l) + toRoman(v - l);
    }

    @NonNull
    public static String convertNumbersToRoman(String input) {
        StringBuilder builder = new StringBuilder();
        String nums = "";
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isDigit(c)) {
                nums += c;
            } else {
                if (nums.length() > 0) {
                    builder.append(digitsToRoman(nums));
                    nums = "";
                }
                builder.append(c);
            }
        }
        if (nums.length() > 0) {
            builder.append(digitsToRoman(nums));
        }
        return builder.toString();
    }

    /**
     * A run too long for an int keeps its original digits. A run of zeros parses to 0, so toRoman
     * returns an empty string and the run disappears from the output.
     */
    private static String digitsToRoman(String nums) {
        try {
            return toRoman(Integer.parseInt(nums));
        } catch (NumberFormatException e) {
            return nums;
        }
    }
}
