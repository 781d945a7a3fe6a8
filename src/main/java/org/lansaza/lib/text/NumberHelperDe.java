/*
 * Spells whole numbers in German and reads a clock time as a German phrase. numberToText pads the
 * value to twelve digits and cuts it into four groups of three. It spells each group with
 * threeDigitsToText and joins them with the scale words. timeToText picks a phrase by minute.
 * Phrases that point at the coming hour (minute 25, and 30 onwards) take that hour straight from
 * unitWords, and the others mostly name the hour through hourWord.
 */
package org.lansaza.lib.text;

import android.text.TextUtils;

import java.text.DecimalFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

class NumberHelperDe {

    /**
     * Capitalised words for 0 to 29, used only by the time methods. They serve for hour names and,
     * past half past, for the count 60 - mm, which stays within 1 to 29.
     */
    private static final String[] unitWords = {
            "",
            "Eins",
            "Zwei",
            "Drei",
            "Vier",
            "Fünf",
            "Sechs",
            "Sieben",
            "Acht",
            "Neun",
            "Zehn",
            "Elf",
            "Zwölf",
            "Dreizehn",
            "Vierzehn",
            "Fünfzehn",
            "Sechszehn",
            "Siebzehn",
            "Achtzehn",
            "Neunzehn",
            "Zwanzig",
            "Einundzwanzig",
            "Zweiundzwanzig",
            "Dreiundzwanzig",
            "Vierundzwanzig",
            "Fünfundzwanzig",
            "Sechsundzwanzig",
            "Siebenundzwanzig",
            "Achtundzwanzig",
            "Neunundzwanzig"
    };

    /**
     * Lower-case words for 0 to 19, each with a leading space so group texts can be joined
     * directly. Here 1 is " ein", not "eins".
     */
    private static final String[] spacedUnitWords = {
            "",
            " ein",
            " zwei",
            " drei",
            " vier",
            " fünf",
            " sechs",
            " sieben",
            " acht",
            " neun",
            " zehn",
            " elf",
            " zwölf",
            " dreizehn",
            " vierzehn",
            " fünfzehn",
            " sechzehn",
            " siebzehn",
            " achtzehn",
            " neunzehn",
    };

    /**
     * Indexed by the tens digit, so index 4 is "vierzig".
     */
    private static final String[] tensWords = {
            "",
            "zehn",
            "zwanzig",
            "dreißig",
            "vierzig",
            "fünfzig",
            "sechzig",
            "siebzig",
            "achtzig",
            "neunzig"
    };

    protected static String ordinalSuffix(int n) {
        // Values below 20, including zero and negatives, take "te" and the rest take "ste". For
        // example, 3 gives "te" and 20 gives "ste".
        return n < 20 ? "te" : "ste";
    }

    /**
     * Return a string with time spoken, for a DateTime.
     *
     * @return name of the time
     */
    protected static String timeToText(DateTime date) {
        String result;
        // Joda's hourOfHalfday runs 0 to 11 and hourOfDay runs 0 to 23. Both are read so hourWord
        // can tell noon and midnight from the other hours.
        int hhd = date.get(DateTimeFieldType.hourOfHalfday());
        int hhhh = date.get(DateTimeFieldType.hourOfDay());
        int mm = date.get(DateTimeFieldType.minuteOfHour());

        // Checked before the general full hour, so one o'clock reads "Ein uhr" at both 1:00 and
        // 13:00.
        if (mm == 0 && hhd == 1) {
            result = "Ein uhr";
        } else if (mm == 0) {
            result = hourWord(hhd, hhhh) + " uhr";
        } else if (mm == 15) {
            result = "viertel nach " + hourWord(hhd, hhhh);
        } else if (mm == 25) {
            // From minute 25 the phrase points at the coming hour, so 3:25 gives "fünf vor halb
            // Vier".
            result = "fünf vor halb " + (hhd == 12 ? unitWords[1] : unitWords[hhd + 1]);
        } else if (mm < 30) {
            // Other minutes before 30 are spelled out, so 3:10 gives "zehn nach Drei" and 12:10
            // gives "zehn nach mittag".
            result = numberToText(mm) + " nach " + hourWord(hhd, hhhh);
        } else if (mm == 30) {
            result = "halb " + (hhd == 12 ? unitWords[1] : unitWords[hhd + 1]);
        } else if (mm == 35) {
            result = "fünf nach halb " + (hhd == 12 ? unitWords[1] : unitWords[hhd + 1]);
        } else if (mm == 45) {
            result = "viertel vor " + (hhd == 12 ? unitWords[1] : unitWords[hhd + 1]);
        } else {
            // Remaining minutes count down to the next hour, so 3:50 uses unitWords[10] and gives
            // "Zehn vor Vier".
            result = unitWords[60 - mm] + " vor " + (hhd == 12 ? unitWords[1] : unitWords[hhd+1]);
        }
        return result;
    }

    /**
     * Noon and midnight are tested on the 24-hour value first. So 12:xx and 0:xx get names, while
     * every other hour takes its unitWords entry.
     */
    private static String hourWord(int hhd, int hhhh) {
        hhd = hhd % 12;
        hhhh = hhhh % 24;
        return hhhh == 12 ? "mittag" : hhhh == 0 ? "mitternacht" : unitWords[hhd];
    }

    private NumberHelperDe() {
        // Private constructor
    }

    /**
     * Return the number as string in the German language
     *
     * @param number number to translate, maximum 12 digits
     * @return string with the number in German language
     */
    protected static String numberToText(long number)
    {
        String asText;
        if(number == 0) {
            asText = "null";
        } else {
            // Values are expected from 1 to 999,999,999,999, so the padded text has exactly twelve
            // digits. For example, 2,021,005 becomes "000002021005", giving groups 0, 2, 21 and 5.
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
                    milliardText = threeDigitsToText(numbers[0]) + " milliarde ";
                    break;
                default:
                    milliardText = threeDigitsToText(numbers[0]) + " milliarden ";
                    break;
            }

            String millionText;
            switch (numbers[1]) {
                case 0:
                    millionText = "";
                    break;
                case 1:
                    millionText = threeDigitsToText(numbers[1]) + " million ";
                    break;
                default:
                    millionText = threeDigitsToText(numbers[1]) + " millionen ";
                    break;
            }

            String s = milliardText + millionText;

            String tuisendText;
            switch (numbers[2]) {
                case 0:
                    tuisendText = "";
                    break;
                case 1:
                    tuisendText = "ein tausend ";
                    break;
                default:
                    tuisendText = threeDigitsToText(numbers[2]) + " tausend ";
                    break;
            }

            s += tuisendText;

            s += threeDigitsToText(numbers[3]);
            // Group texts bring leading spaces and doubled spaces where they meet. The first regex
            // strips the leading run and the second squeezes runs between words to one space. So "
            // zwei millionen  einundzwanzig tausend  fünf" becomes "zwei millionen einundzwanzig
            // tausend fünf".
            asText = s.replaceAll("^\\s+", "");
            asText = asText.replaceAll("\\b\\s{2,}\\b", " ");
        }

        return asText;
    }

    /**
     * @param number the number to create text for
     */
    private static String threeDigitsToText(int number)
    {
        int n;

        String asText;

        int tens = number / 10;

        // Below 20 the word comes straight from the table. For 345 the else branch builds " fünf"
        // + "und" + "vierzig" and then prefixes " drei hundert", giving " drei hundert
        // fünfundvierzig".
        if(number % 100 < 20) {
            asText = spacedUnitWords[number % 100];
            n = number / 100;
        } else {
            asText = spacedUnitWords[number % 10];
            int dezernnumber = tens % 10;
            // A zero units digit adds no "und", so 340 gives " drei hundert vierzig".
            String nahead = TextUtils.isEmpty(asText.trim()) ? " " : asText + "und";
            asText = nahead + tensWords[dezernnumber];
            n = tens / 10;
        }

        // With no hundreds digit the tens text is returned as is, so 0 yields an empty string for
        // empty groups.
        if(n != 0) {
            String hundret = spacedUnitWords[n] + " hundert" + asText;
            return hundret;
        } else {
            return asText;
        }
    }
}
