/*
 * Maps a Calendar date to its zodiac sign. It builds the sign date ranges for that date's year,
 * caches them, and returns the first range whose Zodiac.matches accepts the date. Ranges are
 * rebuilt only when the year changes, so repeated lookups within one year reuse the same list.
 */
package org.lansaza.lib.astro.calc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lansaza.lib.astro.model.ZodiacSign;

import org.lansaza.lib.astro.model.Zodiac;

public class ZodiacSignFinder {

    /**
     * Built ranges keyed by year. findSign clears this map before each insert, so it never holds
     * more than one year.
     */
    private Map<Integer, List<Zodiac>> signsByYear = new HashMap<>();

    // Months are zero based (0 = January); Capricorn spans the turn of the year on both sides
    private List<Zodiac> createSignRanges(int year) {
        List<Zodiac> ranges = new ArrayList<>();
        ranges.add(new Zodiac(ZodiacSign.ARIES,        DateRangeUtils.createRange(year, 2, 21, year, 3, 19)));
        ranges.add(new Zodiac(ZodiacSign.TAURUS,       DateRangeUtils.createRange(year, 3, 20, year, 4, 20)));
        ranges.add(new Zodiac(ZodiacSign.GEMINI,       DateRangeUtils.createRange(year, 4, 21, year, 5, 20)));
        ranges.add(new Zodiac(ZodiacSign.CANCER,       DateRangeUtils.createRange(year, 5, 21, year, 6, 22)));
        ranges.add(new Zodiac(ZodiacSign.LEO,          DateRangeUtils.createRange(year, 6, 23, year, 7, 22)));
        ranges.add(new Zodiac(ZodiacSign.VIRGO,        DateRangeUtils.createRange(year, 7, 23, year, 8, 22)));
        ranges.add(new Zodiac(ZodiacSign.LIBRA,        DateRangeUtils.createRange(year, 8, 23, year, 9, 22)));
        ranges.add(new Zodiac(ZodiacSign.SCORPIO,      DateRangeUtils.createRange(year, 9, 23, year, 10, 21)));
        ranges.add(new Zodiac(ZodiacSign.SAGITTARIUS,  DateRangeUtils.createRange(year, 10, 22, year, 11, 21)));
        // This range, from December of this year to January of next year, catches late-December
        // dates. The next entry, from December of last year to January of this year, catches
        // early-January dates, because findSign always builds the ranges from the date's own year.
        ranges.add(new Zodiac(ZodiacSign.CAPRICORN,    DateRangeUtils.createRange(year, 11, 22, year + 1, 0, 19)));
        ranges.add(new Zodiac(ZodiacSign.CAPRICORN,    DateRangeUtils.createRange(year - 1, 11, 22, year, 0, 19)));
        ranges.add(new Zodiac(ZodiacSign.AQUARIUS,     DateRangeUtils.createRange(year, 0, 20, year, 1, 18)));
        ranges.add(new Zodiac(ZodiacSign.PISCES,       DateRangeUtils.createRange(year, 1, 19, year, 2, 20)));
        return ranges;
    }

    /**
     * Returns null when no range matches, so callers must handle a missing sign. Example: for 5
     * January 2024 the 2024 list is built, and the Capricorn range from December 2023 to January
     * 2024 is the one that can match.
     */
    public Zodiac findSign(Calendar cals) {
        int year = cals.get(Calendar.YEAR);
        List<Zodiac> ranges = signsByYear.get(year);
        if (ranges == null) {
            ranges = createSignRanges(year);
            signsByYear.clear();
            signsByYear.put(year, ranges);
        }

        for (Zodiac sign : ranges) {
            if (sign.matches(cals)) {
                return sign;
            }
        }
        return null;
    }
}
