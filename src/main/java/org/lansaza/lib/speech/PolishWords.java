/*
 * Spells numbers and clock times as Polish words. numberToWords splits a value into four
 * three-digit groups and names each group through tensAndUnitsWords, which draws from the UNITS,
 * TENS and HUNDREDS tables. timeToWords reads the 12-hour clock hour, the 24-hour hour and the
 * minute from a Joda DateTime, then picks a phrase pattern by minute, naming hours through
 * hourWord or HOURS and minutes through numberToWords. Every method is static, and the private
 * constructor keeps the class from being instantiated.
 */
package org.lansaza.lib.speech;

import android.text.TextUtils;

import java.text.DecimalFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

/**
 * Helpers to spell out numerics in Polish
 */
class PolishWords {

    /**
     * Indexed directly by values 0..19. Index 0 is empty so that a zero remainder adds nothing,
     * and each word carries a leading space so pieces can be concatenated without separators.
     */
    private static final String[] UNITS = {
            "", // ignore
            " jeden",
            " dwa",
            " trzy",
            " cztery",
            " pięć",
            " sześć",
            " siedem",
            " osiem",
            " dziewięć",
            " dziesięć",
            " jedenaście",
            " dwanaście",
            " trzynaście",
            " czternaście",
            " piętnaście",
            " szesnaście",
            " siedemnaście",
            " osiemnaście",
            " dziewiętnaście",
    };

    /**
     * Indexes 1..29 serve two purposes: clock hours 1..12 and, in timeToWords, the count 60 -
     * minutes for the minutes 31..59 that have no special case. For example, minute 40 reads index
     * 20.
     */
    private static final String[] HOURS = {
            "", // ignore
            "Jeden",
            "Dwa",
            "Trzy",
            "Cztery",
            "Pięć",
            "Sześc",
            "Siedem",
            "Osiem",
            "Dziewięć",
            "Dziesięć",
            "Jedenaście",
            "Dwanaście",
            "Trzynaście",
            "Czternaście",
            "Piętnaście",
            "Szesnaście",
            "Siedemnaście",
            "Osiemnaście",
            "Dziewiętnaście",
            "Dwadzieścia",
            "Dwadzieścia jeden",
            "Dwadzieścia dwa",
            "Dwadzieścia trzy",
            "Dwadzieścia cztery",
            "Dwadzieścia pięć",
            "Dwadzieścia sześć",
            "Dwadzieścia siedem",
            "Dwadzieścia osiem",
            "Dwadzieścia dziewięć"
    };

    /**
     * Indexed by the tens digit, 2..9 in practice. Unlike UNITS, there is no leading space here,
     * so tensAndUnitsWords adds one itself.
     */
    private static final String[] TENS = {
            "", // ignore
            "dziesięć", // 10
            "dwadzieścia", // 20
            "trzydzieści", // 30
            "czterdzieści", // 40
            "pięćdziesiąt", // 50
            "sześćdziesiąt", // 60
            "siedemdziesiąt", // 70
            "osiemdziesiąt", // 80
            "dziewięćdziesiąt" // 90
    };

    /**
     * Indexed by the hundreds digit, 1..9. Entries start with a space like UNITS.
     */
    private static final String[] HUNDREDS = {
            "", // ignore
            " sto",
            " dwieście",
            " trzysta",
            " czterysta",
            " pięćset",
            " sześćset",
            " siedemset",
            " osiemset",
            " dziewięćset"
    };

    private PolishWords() {
    }

    /**
     * Clock hour 12 wraps to index 0, whose entry is empty. That only happens when hourOfDay is 0
     * or 12, and both of those return the midnight or noon word before the lookup.
     */
    private static String hourWord(int hour, int hourOfDay) {
        hour %= 12;
        hourOfDay %= 24;
        if (hourOfDay == 12) {
            return "południe";
        } else if (hourOfDay == 0) {
            return "północ";
        } else {
            return HOURS[hour];
        }
    }

    /**
     * Values whose last two digits are below 20 come straight from UNITS. Otherwise the tens word
     * comes from TENS. Any remaining leading digit is prefixed through HUNDREDS. Callers pass
     * three-digit groups (0..999), which keeps every index in range. For example, 7 gives "
     * siedem" and 20 gives " dwadzieścia".
     */
    private static String tensAndUnitsWords(int number) {
        String temp;
        // Trace 345: 45 is not below 20, so UNITS[5] gives " pięć" and TENS[4] gives "
        // czterdzieści pięć". The remaining 3 then selects HUNDREDS[3], producing " trzysta
        // czterdzieści pięć".
        if (number % 100 < 20) {
            temp = UNITS[number % 100];
            number /= 100;
        } else {
            temp = UNITS[number % 10];
            number /= 10;
            temp = " " + TENS[number % 10] + temp;
            number /= 10;
        }
        if (number == 0) return temp;
        return HUNDREDS[number] + temp;
    }

    /**
     * Converts numeric i.e 69 into a Polish word representation
     * @param number long
     * @return polish word representation
     */
    protected static String numberToWords(long number) {
        // Zero needs its own word because every group would otherwise add nothing and the result
        // would be empty.
        if (number == 0) {
            return "zero";
        }

        // Padding to twelve digits lets fixed substrings pick out the billions, millions,
        // thousands and units groups. For example, 2005 becomes "000000002005".
        String snumber = new DecimalFormat("000000000000").format(number);

        // Group number into blocks of three for hundreds, thousands, millions, milliards
        int miliards = Integer.parseInt(snumber.substring(0, 3));
        int millions = Integer.parseInt(snumber.substring(3, 6));
        int hundredThousands = Integer.parseInt(snumber.substring(6, 9));
        int thousands = Integer.parseInt(snumber.substring(9, 12));

        String text = "";
        // A group of exactly 1 takes the singular noun and any other non-zero group takes the
        // plural. Each branch ends with a space that meets the next group's leading space.
        switch (miliards) {
            case 0:
                text = "";
                break;
            case 1 :
                text = tensAndUnitsWords(miliards) + " miliard ";
                break;
            default :
                text = tensAndUnitsWords(miliards) + " miliardów ";
        }
        switch (millions) {
            case 0:
                text += "";
                break;
            case 1 :
                text += tensAndUnitsWords(millions) + " milion ";
                break;
            default :
                text += tensAndUnitsWords(millions) + " milionów ";
        }
        switch (hundredThousands) {
            case 0:
                text += "";
                break;
            case 1 :
                text += "tysiąc";
                break;
            default :
                text += tensAndUnitsWords(hundredThousands) + " tysięcy ";
        }
        // For 2005, the parts join as " dwa tysięcy " and " pięć". The regexes then drop the
        // leading space and collapse the double space at the join, giving "dwa tysięcy pięć".
        text += tensAndUnitsWords(thousands);
        return text
                .replaceAll("^\\s+", "")
                .replaceAll("\\b\\s{2,}\\b", " ");
    }

    /**
     * The choice depends only on whether the number is below 20. For example, 15 gives "naście"
     * and 20 gives "ty".
     */
    protected static String teenSuffix(int number) {
        if (number < 20) {
            return "naście";
        }
        return "ty";
    }

    /**
     * clockhourOfHalfday runs 1..12 while hourOfDay runs 0..23. Both are passed on so that
     * hourWord can tell noon and midnight apart from other times.
     */
    protected static String timeToWords(DateTime time) {
        int hour = time.get(DateTimeFieldType.clockhourOfHalfday());
        int hourOfDay = time.get(DateTimeFieldType.hourOfDay());
        int minutes = time.get(DateTimeFieldType.minuteOfHour());

        // This check must come before the general full-hour case, and it fires for both 1:00 and
        // 13:00 because only the 12-hour value is tested.
        if (minutes == 0 && hour == 1) {
            return "Pierwsza godzina";
        }

        if (minutes == 0) {
            return hourWord(hour, hourOfDay) + " godzina";
        }

        if (minutes == 15) {
            return "kwadrans po " + hourWord(hour, hourOfDay);
        }

        // The exact-minute cases are checked before the ranges around them. Without that ordering,
        // minute 25 would be caught by the under-30 branch and minutes 35 and 45 would fall to the
        // final branch.
        if (minutes == 25) {
            return "za piec wpół do " + ((hour == 12) ? HOURS[1] : HOURS[hour+1]);
        }

        // Trace 10:07: numberToWords(7) gives "siedem", so the result is "siedem po Dziesięć".
        if (minutes < 30) {
            return numberToWords(minutes) + " po " + hourWord(hour, hourOfDay);
        }

        if (minutes == 30) {
            return "wpół do " + ((hour == 12) ? HOURS[1] : HOURS[hour+1]);
        }

        if (minutes == 35) {
            return "pięć po wpół do " + ((hour == 12) ? HOURS[1] : HOURS[hour+1]);
        }

        if (minutes == 45) {
            return "za piętnaście " + ((hour == 12) ? HOURS[1] : HOURS[hour+1]);
        }

        // The next hour wraps from 12 to HOURS[1]. Otherwise hour + 1 is at most 12, which stays
        // in range. Trace 14:40: hour 2 gives "Dwadzieścia przed Trzy".
        return HOURS[60 - minutes] + " przed " + ((hour == 12) ? HOURS[1] : HOURS[hour+1]);
    }
}
