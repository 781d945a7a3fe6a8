package org.lansaza.lib.astro.calc;

import java.util.Calendar;

import org.lansaza.lib.astro.model.TimeRange;

/**
 * Whole-day date ranges (months 0-based, as in Calendar).
 */
public final class DateRangeUtils {
    private DateRangeUtils() {
    }

    /** From the start of the first day to the end of the last day, in the default time zone. */
    public static TimeRange createRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(startYear, startMonth, startDay, 0, 0, 0);
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(endYear, endMonth, endDay, 23, 59, 59);
        end.set(Calendar.MILLISECOND, 999);
        return new TimeRange(start, end);
    }
}
