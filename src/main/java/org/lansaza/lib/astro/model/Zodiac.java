/*
 * Pairs a sign with its date range; matches is true only when both ends of the range are set and
 * the time lies within them, ends included.
 */
package org.lansaza.lib.astro.model;

import java.util.Calendar;

/**
 * A sun sign and the dates it covers.
 */
public class Zodiac {
    private final ZodiacSign sign;
    private final TimeRange range;

    public Zodiac(ZodiacSign sign, TimeRange range) {
        this.sign = sign;
        this.range = range;
    }

    public ZodiacSign getSign() {
        return sign;
    }

    public boolean matches(Calendar c) {
        return range.contains(c);
    }
}
