/*
 * Spells whole numbers in Spanish and reads a clock time as a Spanish phrase. numberToText splits
 * the value into four three-digit groups and spells each with threeDigitsToText. It shortens "uno"
 * to "un" in groups placed before a scale word. timeToText chooses a phrase by minute, and most
 * full hours go through hourWord, which also names noon and midnight. Other minutes spell the hour
 * with numberToText and switch "uno" to "una".
 */
package org.lansaza.lib.text;

import android.text.TextUtils;

import java.text.DecimalFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

public class NumberHelperEs {

    /**
     * Words for 0 to 19. They give whole values below 20 and also the units part of compounds such
     * as "veintiuno".
     */
    private static final String[] unitWords = {
            "",
            "uno",
            "dos",
            "tres",
            "cuatro",
            "cinco",
            "seís",
            "siete",
            "ocho",
            "nueve",
            "diez",
            "once",
            "doce",
            "trece",
            "catorce",
            "quince",
            "dieciséis",
            "diecisiete",
            "dieciocho",
            "diecinueve"
    };

    /**
     * Tens used when the units digit is zero, as "treinta" for 30.
     */
    private static final String[] tensWords = {
            "",
            "diez",
            "veinte",
            "treinta",
            "cuarenta",
            "cincuenta",
            "sesenta",
            "setenta",
            "ochenta",
            "noventa"
    };

    /**
     * Tens used before a non-zero units digit. The twenties join into one word while 30 and above
     * add " y ", so 22 gives "veintidos" and 35 gives "treinta y cinco".
     */
    private static final String[] tensPrefixes = {
            "",
            "dieci",
            "veinti",
            "treinta y ",
            "cuarenta y ",
            "cincuenta y ",
            "sesenta y ",
            "setenta y ",
            "ochenta y ",
            "noventa y "
    };

    /**
     * Words for 200 to 900 carry a trailing space ahead of any tens text. One hundred is handled
     * apart in threeDigitsToText.
     */
    private static final String[] hundredsWords = {
            "",
            "cien ",
            "doscientos ",
            "trescientos ",
            "cuatrocientos ",
            "quinientos ",
            "seiscientos ",
            "setecientos ",
            "ochocientos ",
            "novecientos "
    };

    private NumberHelperEs() {
        // Private constructor
    }

    /**
     * Return the ordinal suffix for a number
     */
    protected static String ordinalSuffix(int n) {
        // Spanish uses the masculine ordinal indicator for every number.
        return "º";
    }

    /**
     * Return a string with time spoken, for a DateTime
     *
     * @return name of the time
     */
    protected static String timeToText(DateTime date) {
        String result;
        int hhd = date.get(DateTimeFieldType.hourOfHalfday());
        int hhhh = date.get(DateTimeFieldType.hourOfDay());
        int mm = date.get(DateTimeFieldType.minuteOfHour());
        // One o'clock has its own phrase, used at both 1:00 and 13:00.
        if (mm == 0 && hhd == 1) {
            result = "la una en punto";
        } else if (mm == 0 && hhd != 0 && hhd != 12) {
            result = "las " + hourWord(hhd, hhhh) + " en punto";
        } else if (mm == 0) {
            // Only noon and midnight reach here, giving "mediodia" or "medianoche".
            result = hourWord(hhd, hhhh);
        } else if (mm == 15) {
            // A half-day hour of 0 is read as twelve and "uno" becomes "una". So 1:15 gives "una y
            // cuarto" and 12:15 gives "doce y cuarto".
            result = numberToText(hhd != 0 ? hhd : 12).replaceAll("uno", "una") + " y cuarto";
        } else if (mm == 30) {
            result = numberToText(hhd != 0 ? hhd : 12).replaceAll("uno", "una") + " y media ";
        } else if (mm == 45) {
            // From minute 45 the phrase names the next hour. So 2:45 gives "un cuarto para la
            // tres" and 0:45 gives "un cuarto para la una".
            result = "un cuarto para la " + numberToText(hhd == 0 ? 1 : hhd + 1).replaceAll("uno", "una");
        } else if (mm == 50) {
            result = "diez para la " + numberToText(hhd != 0 ? hhd + 1 : 1).replaceAll("uno", "una");
        } else if (mm == 55) {
            result = "cinco para la " + numberToText(hhd != 0 ? hhd + 1 : 1).replaceAll("uno", "una");
        } else {
            // Only the hour gets "una", and the minutes keep the plain number form, so 1:21 gives
            // "una y veintiuno".
            result = numberToText(hhd != 0 ? hhd : 12).replaceAll("uno", "una") + " y " + numberToText(mm);
        }
        return result;
    }

    private static String hourWord(int hhd, int hhhh) {
        hhd = hhd % 12;
        hhhh = hhhh % 24;
        return hhhh == 12 ? "mediodia" : hhhh == 0 ? "medianoche" : numberToText(hhd);
    }

    /**
     * Return the number as string in the Spanish language
     *
     * @param number number to translate, maximum 12 digits
     * @return string with the number in Spanish language
     */
    protected static String numberToText(long number) {
        String asText;

        if (number == 0) {
            asText = "cero";
        } else {
            // Values are expected from 1 to 999,999,999,999, giving exactly twelve digits. For
            // example, 21,500 splits into 0, 0, 21 and 500.
            DecimalFormat df = new DecimalFormat("000000000000");
            String paddednumber = df.format(number);

            // Groups of three digits: milliards, millions, thousands, units
            int[] numbers = new int[4];
            numbers[0] = Integer.parseInt(paddednumber.substring(0, 3));
            numbers[1] = Integer.parseInt(paddednumber.substring(3, 6));
            numbers[2] = Integer.parseInt(paddednumber.substring(6, 9));
            numbers[3] = Integer.parseInt(paddednumber.substring(9, 12));

            String milliardText;
            switch (numbers[0]) {
                case 0:
                    milliardText = "";
                    break;
                case 1:
                    // Before a scale word "uno" becomes "un", so a group of 21 gives "veintiun".
                    milliardText = threeDigitsToText(numbers[0]).replaceAll("uno", "un") + " millardo ";
                    break;
                default:
                    milliardText = threeDigitsToText(numbers[0]).replaceAll("uno", "un") + " millardos ";
                    break;
            }

            String millionText;
            switch (numbers[1]) {
                case 0:
                    millionText = "";
                    break;
                case 1:
                    millionText = threeDigitsToText(numbers[1]).replaceAll("uno", "un") + " millon ";
                    break;
                default:
                    millionText = threeDigitsToText(numbers[1]).replaceAll("uno", "un") + " millones ";
                    break;
            }

            String s = milliardText + millionText;

            String tuisendText;
            switch (numbers[2]) {
                case 0:
                    tuisendText = "";
                    break;
                case 1:
                    // A thousands group of exactly 1 is a bare "mil".
                    tuisendText = "mil ";
                    break;
                default:
                    tuisendText = threeDigitsToText(numbers[2]).replaceAll("uno", "un") + " mil ";
                    break;
            }

            s += tuisendText;

            // The units group keeps "uno". So 21,500 gives "veintiun mil quinientos " before
            // trimming, and 1,001 gives "mil uno".
            s += threeDigitsToText(numbers[3]);
            // Strips the leading space and squeezes doubled spaces between words, as in the German
            // helper.
            asText = s.replaceAll("^\\s+", "");
            asText = asText.replaceAll("\\b\\s{2,}\\b", " ");
        }

        return asText;
    }

    /**
     * @param number the number to create text for
     */
    private static String threeDigitsToText(int number) {
        int n;

        String asText;

        int tens = number / 10;

        // For 135 the else branch gives "treinta y cinco" from tensPrefixes, and the hundreds step
        // then prefixes "ciento ".
        if (number % 100 < 20) {
            asText = unitWords[number % 100];
            n = number / 100;
        } else {
            asText = unitWords[number % 10];
            int dezernnumber = tens % 10;
            if (number % 10 == 0) {
                asText = tensWords[dezernnumber] + asText;
            } else {
                asText = tensPrefixes[dezernnumber] + asText;
            }
            n = tens / 10;
        }

        if (n != 0) {
            if (n == 1) {
                // A bare hundred is "cien", while 101 to 199 use "ciento ", for example "ciento
                // uno".
                asText = TextUtils.isEmpty(asText.trim()) ? "cien" : "ciento " + asText;
            } else {
                // For 230 this gives "doscientos " + "treinta".
                asText = hundredsWords[n] + asText;
            }
        }

        return asText;
    }
}
