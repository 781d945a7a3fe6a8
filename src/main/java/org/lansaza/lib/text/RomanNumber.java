/*
 * Writes positive integers as Roman numerals, either on their own or for each digit run inside a
 * text. The text overload gathers digit runs, converts each through digitsToRoman and copies every
 * other character. toRoman(int) takes the largest value from the sorted map that fits and recurses
 * on the remainder.
 */
package org.lansaza.lib.text;

import androidx.annotation.NonNull;

import java.util.TreeMap;

public class RomanNumber {
    /**
     * A TreeMap keeps keys sorted so floorKey can find the largest fitting value, including
     * subtractive pairs such as 900 and 4.
     */
    private static final TreeMap<Integer, String> romanNumerals = new TreeMap<>();

    static
    {
        romanNumerals.put(1000, "M");
        romanNumerals.put(900, "CM");
        romanNumerals.put(500, "D");
        romanNumerals.put(400, "CD");
        romanNumerals.put(100, "C");
        romanNumerals.put(90, "XC");
        romanNumerals.put(50, "L");
        romanNumerals.put(40, "XL");
        romanNumerals.put(10, "X");
        romanNumerals.put(9, "IX");
        romanNumerals.put(5, "V");
        romanNumerals.put(4, "IV");
        romanNumerals.put(1, "I");
    }

    @NonNull
    public static String toRoman(String romanString) {
        StringBuilder result = new StringBuilder();
        String lastNumber = "";
        for(int i=0; i < romanString.length(); i++) {
            char c = romanString.charAt(i);
            if (Character.isDigit(c)) {
                lastNumber = lastNumber + c;
            } else {
                if (lastNumber.length() > 0) {
                    // A run of "0" converts to "", so a lone zero disappears from the text.
                    result.append(digitsToRoman(lastNumber));
                    lastNumber = "";
                }
                result.append(c);
            }
        }
        if (lastNumber.length() > 0) {
            result.append(digitsToRoman(lastNumber));
        }
        return result.toString();
    }

    private static String digitsToRoman(String digits) {
        try {
            return toRoman(Integer.parseInt(digits));
        } catch (NumberFormatException e) {
            return digits;
        }
    }

    @NonNull
    public static String toRoman(int number) {
        // There is no key below 1, so zero and negatives return early before floorKey could give
        // null.
        if (number <= 0)
            return "";
        // Greedy: 1994 gives M + CM + XC + IV = "MCMXCIV". There is no upper limit, so 4000 gives
        // "MMMM". Thousands are appended in a loop, so recursion depth stays small.
        if (number >= 2000) {
            StringBuilder thousands = new StringBuilder();
            for (int i = 0; i < number / 1000; i++) {
                thousands.append("M");
            }
            return thousands + toRoman(number % 1000);
        }
        // For 14, floorKey gives 10, and the result is "X" + toRoman(4) = "XIV".
        int l =  romanNumerals.floorKey(number);
        if ( number == l ) {
            return romanNumerals.get(number);
        }
        return romanNumerals.get(l) + toRoman(number-l);
    }
}
