/*
 * Spells whole numbers in Italian as joined words and reads a clock time as an Italian phrase.
 * numberToText splits the value into four three-digit groups and spells each with
 * threeDigitsToText, and thousands join the rest with no space. timeToText chooses a phrase by
 * minute and lets hourWord name the hour. Minutes 40, 45 and 50 count back from the next hour,
 * passing both hour fields plus one, so hourWord reduces them modulo 12 and 24.
 */
package org.lansaza.lib.text;

import java.text.DecimalFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

class NumberHelperIt {

    /**
     * Capitalised words for 0 to 29, used for hour names and for minutes below 30 in timeToText.
     */
    private static final String[] unitWords = {
            "",
            "Uno",
            "Due",
            "Tre",
            "Quattro",
            "Cinque",
            "Sei",
            "Sette",
            "Otto",
            "Nove",
            "Dieci",
            "Undici",
            "Dodici",
            "Tredici",
            "Quattordici",
            "Quindici",
            "Sedici",
            "Diciassette",
            "Diciotto",
            "Diciannove",
            "Venti",
            "Ventuno",
            "Ventidue",
            "Ventitre",
            "Ventiquattro",
            "Venticinque",
            "Ventisei",
            "Ventisette",
            "Ventotto",
            "Ventinove"
    };

    /**
     * Lower-case words for 0 to 19, used as the units and teens pieces in threeDigitsToText.
     */
    private static final String[] lowerUnitWords = {
            "",
            "uno",
            "due",
            "tre",
            "quattro",
            "cinque",
            "sei",
            "sette",
            "otto",
            "nove",
            "dieci",
            "undici",
            "dodici",
            "tredici",
            "quattordici",
            "quindici",
            "sedici",
            "diciassette",
            "diciotto",
            "diciannove"
    };

    /**
     * Indexed by the tens digit. threeDigitsToText cuts the last vowel off these before "uno" and
     * "otto".
     */
    private static final String[] tensWords = {
            "",
            "dieci",
            "venti",
            "trenta",
            "quaranta",
            "cinquanta",
            "sessanta",
            "settanta",
            "ottanta",
            "novanta"
    };

    protected static String ordinalSuffix(int n) {
        String result;
        // Only the last digit counts: 1 and 21 give "mo", 2 gives "do", 13 gives "zo" and 10 gives
        // "to". A negative value leaves a negative remainder and takes "to".
        switch (n % 10) {
            case 1:
                result = "mo";
                break;
            case 2:
                result = "do";
                break;
            case 3:
                result = "zo";
                break;
            default:
                result = "to";
                break;
        }
        return result;
    }

    protected static String timeToText(DateTime date) {
        String result;
        int hhd = date.get(DateTimeFieldType.hourOfHalfday());
        int hhhh = date.get(DateTimeFieldType.hourOfDay());
        // Minutes without their own phrase become "e" plus the minute. So 3:07 gives "Tre e Sette"
        // and 3:42 gives "Tre e quarantadue".
        int mm = date.get(DateTimeFieldType.minuteOfHour());
        // For example, 15:00 gives "Tre in punto" and 12:00 gives "mezzogiorno in punto".
        if (mm == 0) {
            result = hourWord(hhd, hhhh) + " in punto";
        } else if (mm == 15) {
            result = hourWord(hhd, hhhh) + " e un quarto";
        } else if (mm == 30) {
            result = hourWord(hhd, hhhh) + " e mezza";
        } else if (mm == 45) {
            // 11:45 calls hourWord(12, 12), giving "mezzogiorno meno un quarto". 23:45 calls
            // hourWord(12, 24), which reduces to 0 and reads "mezzanotte".
            result = hourWord(hhd + 1, hhhh + 1) + " meno un quarto";
        } else if (mm == 40) {
            result = hourWord(hhd + 1, hhhh + 1) + " meno venti";
        } else if (mm == 50) {
            result = hourWord(hhd + 1, hhhh + 1) + " meno dieci";
        } else {
            // unitWords only goes up to 29
            result = hourWord(hhd, hhhh) + " e " + (mm < unitWords.length ? unitWords[mm] : numberToText(mm));
        }
        return result;
    }

    /**
     * The moduli fold the next-hour arguments back into range before noon and midnight are checked
     * on the 24-hour value.
     */
    private static String hourWord(int hhd, int hhhh) {
        hhd = hhd % 12;
        hhhh = hhhh % 24;
        return hhhh == 12 ? "mezzogiorno" : hhhh == 0 ? "mezzanotte" : unitWords[hhd];
    }

    private NumberHelperIt() {
        // Private constructor
    }

    protected static String numberToText(long number) {
        String result;
        if (number == 0) {
            result = "zero";
        } else {
            // Values are expected from 1 to 999,999,999,999, so the padded text has exactly twelve
            // digits.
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
                    milliardText = threeDigitsToText(numbers[0]) + " miliardo ";
                    break;
                default:
                    milliardText = threeDigitsToText(numbers[0]) + " miliardi ";
                    break;
            }

            String millionText;
            switch (numbers[1]) {
                case 0:
                    millionText = "";
                    break;
                case 1:
                    // A million group of 1 keeps the word "uno", giving "uno milione ".
                    millionText = threeDigitsToText(numbers[1]) + " milione ";
                    break;
                default:
                    millionText = threeDigitsToText(numbers[1]) + " milioni ";
                    break;
            }

            String s = milliardText + millionText;

            String tuisendText;
            switch (numbers[2]) {
                case 0:
                    tuisendText = "";
                    break;
                case 1:
                    // A thousands group of 1 is "mille", and other groups attach "mila" directly.
                    // So 3,000 gives "tremila" and 1,234 gives "milleduecentotrentaquattro".
                    tuisendText = "mille";
                    break;
                default:
                    tuisendText = threeDigitsToText(numbers[2]) + "mila";
                    break;
            }

            s += tuisendText;

            s += threeDigitsToText(numbers[3]);
            // Thousands and units join without a space, so only the spaces around miliardo and
            // milione need cleaning.
            result = s.replaceAll("^\\s+", "");
            result = result.replaceAll("\\b\\s{2,}\\b", " ");
        }

        return result;
    }

    private static String threeDigitsToText(int number) {
        int n;
        String asText;

        if (number % 100 < 20) {
            asText = lowerUnitWords[number % 100];
            n = number / 100;
        } else {
            asText = lowerUnitWords[number % 10];
            // tens lose their final vowel before "uno" and "otto"
            boolean elide = ((number % 10) == 1) || ((number % 10) == 8);
            int dezernnumber = (number / 10) % 10;
            String text = tensWords[dezernnumber];
            if (elide) {
                text = text.substring(0, text.length() - 1);
            }
            asText = text + asText;
            n = (number / 10) / 10;
        }

        if (n != 0) {
            // A hundreds digit of 1 gives bare "cento", as in "centouno" for 101. Others prefix
            // their unit, as in "duecento" for 200.
            String hundret = (n == 1 ? "" : lowerUnitWords[n]) + "cento" + asText;
            asText = hundret;
        }

        return asText;
    }
}
