/*
 * Turns integers into Roman numerals by greedily subtracting the largest table value that fits. It
 * also rewrites every run of digits inside a text into that form and leaves all other characters
 * as they are.
 */
package org.lansaza.time.text;

import androidx.annotation.NonNull;

import java.util.TreeMap;

public class RomanNumerals {

    /**
     * Includes the subtractive pairs such as 900 and 4, so the greedy pass never needs to look
     * ahead.
     */
    private final static TreeMap<Integer, String> ROMAN_NUMERALS = new TreeMap<>();

    static {
        ROMAN_NUMERALS.put(1000, "M");
        ROMAN_NUMERALS.put(900, "CM");
        ROMAN_NUMERALS.put(500, "D");
        ROMAN_NUMERALS.put(400, "CD");
        ROMAN_NUMERALS.put(100, "C");
        ROMAN_NUMERALS.put(90, "XC");
        ROMAN_NUMERALS.put(50, "L");
        ROMAN_NUMERALS.put(40, "XL");
        ROMAN_NUMERALS.put(10, "X");
        ROMAN_NUMERALS.put(9, "IX");
        ROMAN_NUMERALS.put(5, "V");
        ROMAN_NUMERALS.put(4, "IV");
        ROMAN_NUMERALS.put(1, "I");
    }

    @NonNull
    public static String toRoman(int number) {
        // Zero and negatives give an empty string, so a "0" in text simply disappears.
        if (number <= 0) {
            return "";
        }
        // Thousands are appended in a loop, so recursion depth stays small.
        if (number >= 2000) {
            StringBuilder thousands = new StringBuilder();
            for (int i = 0; i < number / 1000; i++) {
                thousands.append("M");
            }
            return thousands + toRoman(number % 1000);
        }
        // Largest key not above number; 1994 takes 1000 "M", then 900 "CM", 90 "XC" and 4 "IV",
        // giving "MCMXCIV".
        int l =  ROMAN_NUMERALS.floorKey(number);
        if ( number == l ) {
            return ROMAN_NUMERALS.get(number);
        }
        return ROMAN_NUMERALS.get(l) + toRoman(number-l);
    }

    @NonNull
    public static String convertNumbersToRoman(final String text) {
        StringBuilder res = new StringBuilder();
        String number = "";

        for ( int i = 0 ; i < text.length(); i++) {
            char c = text.charAt(i);
            if ( Character.isDigit(c) ) {
                number += c;
            } else {
                if ( number.length() > 0 ) {
                    res.append(digitsToRoman(number));
                    number = "";
                }
                res.append(c);
            }
        }
        // Flushes a run of digits at the end of the text, which no following non-digit would
        // otherwise emit.
        if ( number.length() > 0 ) {
            res.append(digitsToRoman(number));
        }
        return res.toString();
    }

    private static String digitsToRoman(String number) {
        try {
            return toRoman(Integer.parseInt(number));
        } catch (NumberFormatException e) {
            return number;
        }
    }

}
