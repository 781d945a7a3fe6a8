/*
 * Turns numbers and times into words or formatted text for a locale code. The three word methods
 * switch on the code, pass the value to a per-language helper, use the English helper for any code
 * not listed, and trim whatever the helper returns. The two String overloads scan the text once
 * and gather each digit run. They replace each run with words or a locale-formatted number and
 * copy every other character unchanged. numberToString formats a double without any locale code.
 */
package org.lansaza.lib.text;

import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;

@SuppressWarnings("WeakerAccess")
public class NumberHelper {

    /**
     * Return the number suffix :st , :nd , :rd , :th
     */
    public static String ordinalSuffix(String locale, int number) {
        String result;
        // Matching is exact and case-sensitive, so "DE" or "de_DE" fall through to English. A null
        // code makes the String switch throw NullPointerException.
        switch (locale) {
            case "de":
                result = NumberHelperDe.ordinalSuffix(number);
                break;
            case "it":
                result = NumberHelperIt.ordinalSuffix(number);
                break;
            case "es":
                result = NumberHelperEs.ordinalSuffix(number);
                break;
            default:
                result = NumberHelperEn.ordinalSuffix(number);
                break;
        }
        // Helpers can leave spaces at the ends, as German 1000 gives "ein tausend ", and this trim
        // removes them.
        return result.trim();
    }

    public static String timeToText(String locale, DateTime date) {
        String result;
        switch (locale) {
            case "de":
                result = NumberHelperDe.timeToText(date);
                break;
            case "it":
                result = NumberHelperIt.timeToText(date);
                break;
            case "es":
                result = NumberHelperEs.timeToText(date);
                break;
            default:
                result = NumberHelperEn.timeToText(date);
                break;
        }
        return result.trim();
    }

    public static String numberToText(String locale, long number) {
        String result;
        // Only this method routes "fr". Ordinal suffixes and times for "fr" use the English
        // helper.
        switch (locale) {
            case "fr":
                result = NumberHelperFr.numberToText(number);
                break;
            case "de":
                result = NumberHelperDe.numberToText(number);
                break;
            case "it":
                result = NumberHelperIt.numberToText(number);
                break;
            case "es":
                result = NumberHelperEs.numberToText(number);
                break;
            default:
                result = NumberHelperEn.numberToText(number);
                break;
        }
        return result.trim();
    }

    public static String numberToString(double d, int width) {
        String result;
        // A whole value prints with no fraction, so 3.0 gives "3" whatever the width. NaN fails
        // this test because the cast gives 0.
        if (d == (long) d) {
            result = String.format("%d", (long)d );
        } else {
            if (width > 0) {
                // With width 2, 2.5 gives "2.50". %f rounds to the width and uses the default
                // locale's decimal separator.
                result = String.format("%."+ width + "f", d);
            } else {
                // A width of zero or less falls back to Double.toString. So 2.5 gives "2.5", and
                // tiny values can come out in exponent form such as "1.0E-5".
                result = String.format("%s", d);
            }
        }
        return result;

    }

    /**
     * Replaces each run of digits with its words and copies every other character, so "3 Uhr" with
     * "de" gives "drei Uhr". A digit run beyond long range throws NumberFormatException.
     */
    public static String numberToText(String locale, String numString) {
        StringBuilder result = new StringBuilder();
        String lastNumber = "";
        for(int i=0; i < numString.length(); i++) {
            char c = numString.charAt(i);
            // Digits pile up until a non-digit ends the run. A minus sign is copied as a plain
            // character, so "-3" gives "-" followed by the words for 3.
            if (Character.isDigit(c)) {
                lastNumber = lastNumber + c;
            } else {
                if (lastNumber.length() > 0) {
                    long n = Long.parseLong(lastNumber);
                    result.append(numberToText(locale, n));
                    lastNumber = "";
                }
                result.append(c);
            }
        }
        // A run that reaches the end of the text has no following character to flush it, so it is
        // converted here.
        if (lastNumber.length() > 0) {
            long n = Long.parseLong(lastNumber);
            result.append(numberToText(locale, n));
        }
        return result.toString();
    }

    /**
     * Runs of digits and dots are reformatted for the locale, so "1234.5 km" with Locale.GERMANY
     * gives "1.234,5 km". A run such as "1.2.3" makes parseDouble throw.
     */
    public static String numberToLocaleFormat(Locale locale, String numString) {
        StringBuilder result = new StringBuilder();
        String lastNumber = "";
        for(int i=0; i < numString.length(); i++) {
            char c = numString.charAt(i);
            // A dot joins a run that has already started, or opens one when a digit follows. So
            // ".5" is read as 0.5, while the lone dot in "a . b" is copied.
            if (Character.isDigit(c) || (c == '.' && (lastNumber.length() > 0
                    || (i + 1 < numString.length() && Character.isDigit(numString.charAt(i + 1)))))) {
                lastNumber = lastNumber + c;
            } else {
                if (lastNumber.length() > 0) {
                    double n = Double.parseDouble(lastNumber);
                    // A new NumberFormat is fetched for each run, and its default limit of three
                    // fraction digits makes "1.23456" give "1,235" for Locale.GERMANY.
                    result.append(NumberFormat.getInstance(locale).format(n));
                    lastNumber = "";
                }
                result.append(c);
            }
        }
        if (lastNumber.length() > 0) {
            double n = Double.parseDouble(lastNumber);
            result.append(NumberFormat.getInstance(locale).format(n));
        }
        return result.toString();
    }

}
