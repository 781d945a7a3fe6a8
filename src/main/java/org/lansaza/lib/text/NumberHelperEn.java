/*
 * Turns numbers, ordinal positions and clock times into English words. numberToText splits a value
 * into groups of three digits, spells each group with threeDigitsToText and adds the group word,
 * and timeToText reads the hour and minute from a Joda DateTime and spells them with hourWord and
 * numberToText. The class holds only constant word tables and static methods, so calls share no
 * changing state.
 */
package org.lansaza.lib.text;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

/**
 * English words for numbers and times, the fallback of NumberHelper for languages without helpers.
 */
class NumberHelperEn {

    private static final String[] unitWords = {
            "", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
            "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"
    };

    private static final String[] tensWords = {
            "", "ten", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety"
    };

    private static final String[] groupWords = {"", " thousand", " million", " billion"};

    private NumberHelperEn() {
        // Private constructor
    }

    /**
     * 1st, 2nd, 3rd, 4th; 11, 12 and 13 take "th".
     */
    protected static String ordinalSuffix(int n) {
        // Works on the absolute value, so negative numbers take the same suffix; 112 gives lastTwo
        // 12 and so "th", not "nd".
        int lastTwo = Math.abs(n) % 100;
        if (lastTwo >= 11 && lastTwo <= 13) {
            return "th";
        }
        switch (Math.abs(n) % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    protected static String timeToText(DateTime date) {
        // hourOfHalfday gives the spoken hour; hourOfDay is read only to tell noon from midnight
        // at minute 0.
        int hhd = date.get(DateTimeFieldType.hourOfHalfday());
        int hhhh = date.get(DateTimeFieldType.hourOfDay());
        int mm = date.get(DateTimeFieldType.minuteOfHour());
        if (mm == 0) {
            return hhhh == 12 ? "noon" : hhhh == 0 ? "midnight" : hourWord(hhd) + " o'clock";
        } else if (mm == 15) {
            return "quarter past " + hourWord(hhd);
        } else if (mm == 30) {
            return "half past " + hourWord(hhd);
        } else if (mm == 45) {
            // Names the next hour: at 11:45 hhd is 11, so hourWord gets 12 and wraps it to
            // "twelve".
            return "quarter to " + hourWord(hhd + 1);
        }
        // Any other minute follows the hour, with "oh" before single digits: 13:05 gives "one oh
        // five".
        return hourWord(hhd) + " " + (mm < 10 ? "oh " : "") + numberToText(mm);
    }

    private static String hourWord(int hhd) {
        hhd = hhd % 12;
        return hhd == 0 ? "twelve" : unitWords[hhd];
    }

    protected static String numberToText(long number) {
        if (number == 0) {
            return "zero";
        }
        if (number < 0) {
            return "minus " + numberToText(-number);
        }
        StringBuilder result = new StringBuilder();
        int group = 0;
        // Walks from the lowest group up, inserting each nonzero group in front with a space only
        // when text already follows: 1 002 003 builds "three", then "two thousand three", then
        // "one million two thousand three", with no gap for zero groups.
        while (number > 0 && group < groupWords.length) {
            int part = (int) (number % 1000);
            if (part != 0) {
                String text = threeDigitsToText(part) + groupWords[group];
                result.insert(0, result.length() > 0 ? text + " " : text);
            }
            number /= 1000;
            group++;
        }
        return result.toString();
    }

    private static String threeDigitsToText(int number) {
        int hundreds = number / 100;
        int rest = number % 100;
        String restText;
        // Below 20 each number has its own word; above that, tens and units are joined by a
        // hyphen, so 42 gives "forty-two" and 342 "three hundred forty-two".
        if (rest < 20) {
            restText = unitWords[rest];
        } else {
            restText = tensWords[rest / 10] + (rest % 10 != 0 ? "-" + unitWords[rest % 10] : "");
        }
        if (hundreds == 0) {
            return restText;
        }
        return unitWords[hundreds] + " hundred" + (rest != 0 ? " " + restText : "");
    }
}
