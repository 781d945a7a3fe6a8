/*
 * Spells numbers in French words, with "moins" before negatives. numberToText splits the value
 * into milliards, millions, thousands and units, spells each part below 1000 with
 * threeDigitsToText and twoDigitsToText, and joins the parts through append. A flag passed down
 * for the part before "mille" drops the plural s that "cents" and "quatre-vingts" take elsewhere.
 */
package org.lansaza.lib.text;

/**
 * French words for numbers.
 */
class NumberHelperFr {

    private static final String[] unitWords = {
            "", "un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit", "neuf", "dix",
            "onze", "douze", "treize", "quatorze", "quinze", "seize", "dix-sept", "dix-huit", "dix-neuf"
    };

    /**
     * Indexes 7 and 9 repeat sixty and eighty because twoDigitsToText builds 70-79 and 90-99 on
     * top of them.
     */
    private static final String[] tensWords = {
            "", "dix", "vingt", "trente", "quarante", "cinquante", "soixante", "soixante", "quatre-vingt", "quatre-vingt"
    };

    private NumberHelperFr() {
        // Private constructor
    }

    protected static String numberToText(long number) {
        if (number == 0) {
            return "zéro";
        }
        if (number < 0) {
            return "moins " + numberToText(-number);
        }
        StringBuilder result = new StringBuilder();
        // Milliards are spelled by recursion, so a count above 999 still gets full words; 2 000
        // 000 000 gives "deux milliards".
        long milliards = number / 1_000_000_000L;
        int millions = (int) (number / 1_000_000L % 1000);
        int thousands = (int) (number / 1000 % 1000);
        int units = (int) (number % 1000);
        if (milliards > 0) {
            append(result, numberToText(milliards) + (milliards > 1 ? " milliards" : " milliard"));
        }
        if (millions > 0) {
            // Only a count of 1 is singular: 1 000 000 gives "un million".
            append(result, threeDigitsToText(millions, false) + (millions > 1 ? " millions" : " million"));
        }
        if (thousands > 0) {
            // "mille" alone, and no plural s on the hundreds or eighty before it: 200 000 gives
            // "deux cent mille"
            append(result, thousands == 1 ? "mille" : threeDigitsToText(thousands, true) + " mille");
        }
        if (units > 0) {
            append(result, threeDigitsToText(units, false));
        }
        return result.toString();
    }

    private static void append(StringBuilder result, String text) {
        // The space goes in only between parts, so a skipped group, such as zero thousands, leaves
        // no gap.
        if (result.length() > 0) {
            result.append(' ');
        }
        result.append(text);
    }

    private static String threeDigitsToText(int number, boolean beforeMille) {
        int hundreds = number / 100;
        int rest = number % 100;
        String restText = twoDigitsToText(rest, beforeMille);
        if (hundreds == 0) {
            return restText;
        }
        // One hundred is "cent" alone, never "un cent".
        String hundredText = hundreds == 1 ? "cent" : unitWords[hundreds] + " cent";
        if (rest == 0) {
            // 200 gives "deux cents", but the s goes before "mille"
            return hundreds > 1 && !beforeMille ? hundredText + "s" : hundredText;
        }
        return hundredText + " " + restText;
    }

    private static String twoDigitsToText(int number, boolean beforeMille) {
        if (number < 20) {
            return unitWords[number];
        }
        int tens = number / 10;
        int unit = number % 10;
        if (tens == 7 || tens == 9) {
            // 70-79 and 90-99 count on from 60 and 80: 72 is "soixante-douze"
            int inner = 10 + unit;
            // Only 71 takes "et", giving "soixante et onze", while 91 gives "quatre-vingt-onze".
            String link = tens == 7 && unit == 1 ? " et " : "-";
            return tensWords[tens] + link + unitWords[inner];
        }
        if (unit == 0) {
            // 80 alone is "quatre-vingts"
            return tens == 8 && !beforeMille ? "quatre-vingts" : tensWords[tens];
        }
        // 21 to 61 take "et un", while 81 falls through to "quatre-vingt-un".
        if (unit == 1 && tens != 8) {
            return tensWords[tens] + " et un";
        }
        return tensWords[tens] + "-" + unitWords[unit];
    }
}
