package org.lansaza.lib.astro.calc;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Conversions between calendar times and Julian days (days since noon UTC, 1 January 4713 BC).
 */
public final class JulianDateUtils {
    private static final double UNIX_EPOCH_JD = 2440587.5d;
    private static final double MILLIS_PER_DAY = 86400000d;

    private JulianDateUtils() {
    }

    public static double toJulianDay(Calendar c) {
        return c.getTimeInMillis() / MILLIS_PER_DAY + UNIX_EPOCH_JD;
    }

    /** Julian day at the start (local midnight) of the calendar's day. */
    public static double toJulianDayStart(Calendar c) {
        return toJulianDay(startOfDay(c));
    }

    /** The time of a Julian day, or null when there is none (NaN: the event does not happen). */
    public static Calendar fromJulianDay(double julianDay) {
        if (Double.isNaN(julianDay) || Double.isInfinite(julianDay)) {
            return null;
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(Math.round((julianDay - UNIX_EPOCH_JD) * MILLIS_PER_DAY));
        return c;
    }

    /** A copy of c set to the start of its day, in c's own time zone. */
    public static Calendar startOfDay(Calendar c) {
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
