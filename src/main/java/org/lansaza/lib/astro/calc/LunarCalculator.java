package org.lansaza.lib.astro.calc;

import java.util.Calendar;

import org.lansaza.lib.astro.model.Moon;
import org.lansaza.lib.astro.model.MoonPhase;
import org.lansaza.lib.astro.model.TimeRange;
import org.lansaza.lib.astro.names.MoonPhaseName;

/**
 * Moon position, phase and rise/set times, after the low-precision formulas of the Astronomical
 * Almanac (accurate to a few minutes).
 */
public class LunarCalculator {
    private static final double RAD = Math.PI / 180;
    private static final double OBLIQUITY = RAD * 23.4397;
    private static final double J2000 = 2451545;
    private static final double SYNODIC_MONTH = 29.530588853;
    private static final double SUN_DISTANCE_KM = 149598000;
    private static final double HOUR_MILLIS = 3600000d;
    /** Altitude of the moon's centre at rise/set: parallax less refraction and semi-diameter. */
    private static final double RISE_ALTITUDE = 0.133 * RAD;

    public static final int EVENT_RISE = 0;
    public static final int EVENT_TRANSIT = 1;
    public static final int EVENT_SET = 2;

    /** The moon on the calendar's day (rise and set) and at its instant (phase). */
    public Moon getMoonInfo(Calendar day, double latitude, double longitude) {
        double[] times = riseSet(day, latitude, longitude);
        TimeRange rise = new TimeRange(JulianDateUtils.fromJulianDay(times[0]), JulianDateUtils.fromJulianDay(times[0]));
        TimeRange set = new TimeRange(JulianDateUtils.fromJulianDay(times[1]), JulianDateUtils.fromJulianDay(times[1]));
        return new Moon(rise, set, getPhase(day));
    }

    /**
     * Julian day of the moon's rise, transit or set (EVENT_*) on the calendar's day, seen from the
     * equator at the given longitude; NaN when it does not happen that day.
     */
    public double computeEventJulianDay(Calendar day, double longitude, double julianDay, int event) {
        if (event == EVENT_TRANSIT) {
            double start = JulianDateUtils.toJulianDayStart(day);
            double best = Double.NaN;
            double bestAltitude = -Math.PI;
            for (int minutes = 0; minutes < 1440; minutes += 10) {
                double jd = start + minutes / 1440d;
                double altitude = altitude(jd, 0, longitude);
                if (altitude > bestAltitude) {
                    bestAltitude = altitude;
                    best = jd;
                }
            }
            return best;
        }
        double[] times = riseSet(day, 0, longitude);
        return event == EVENT_RISE ? times[0] : times[1];
    }

    /** Phase of the moon at the calendar's instant. */
    public MoonPhase getPhase(Calendar instant) {
        double d = JulianDateUtils.toJulianDay(instant) - J2000;
        double[] s = sunCoords(d);
        double[] m = moonCoords(d);
        double phi = Math.acos(Math.sin(s[1]) * Math.sin(m[1]) + Math.cos(s[1]) * Math.cos(m[1]) * Math.cos(s[0] - m[0]));
        double inc = Math.atan2(SUN_DISTANCE_KM * Math.sin(phi), m[2] - SUN_DISTANCE_KM * Math.cos(phi));
        double angle = Math.atan2(Math.cos(s[1]) * Math.sin(s[0] - m[0]),
                Math.sin(s[1]) * Math.cos(m[1]) - Math.cos(s[1]) * Math.sin(m[1]) * Math.cos(s[0] - m[0]));
        double fraction = (1 + Math.cos(inc)) / 2;
        // 0 new moon, 0.25 first quarter, 0.5 full, 0.75 last quarter
        double phase = 0.5 + 0.5 * inc * (angle < 0 ? -1 : 1) / Math.PI;
        return new MoonPhase(phaseName(phase), (int) (phase * SYNODIC_MONTH), fraction * 100);
    }

    private static MoonPhaseName phaseName(double phase) {
        int index = (int) Math.floor(phase * 8 + 0.5) % 8;
        return MoonPhaseName.values()[index];
    }

    /** Rise and set Julian days over the calendar's day, NaN when there is none. */
    private double[] riseSet(Calendar day, double latitude, double longitude) {
        double start = JulianDateUtils.toJulianDayStart(day);
        double rise = Double.NaN;
        double set = Double.NaN;
        double h0 = altitude(start, latitude, longitude) - RISE_ALTITUDE;
        for (int i = 1; i <= 24; i += 2) {
            double h1 = altitude(start + i / 24d, latitude, longitude) - RISE_ALTITUDE;
            double h2 = altitude(start + (i + 1) / 24d, latitude, longitude) - RISE_ALTITUDE;
            // fit a parabola through the three altitudes and find where it crosses the horizon
            double a = (h0 + h2) / 2 - h1;
            double b = (h2 - h0) / 2;
            double xe = -b / (2 * a);
            double ye = (a * xe + b) * xe + h1;
            double d = b * b - 4 * a * h1;
            int roots = 0;
            double x1 = 0;
            double x2 = 0;
            if (d >= 0) {
                double dx = Math.sqrt(d) / (Math.abs(a) * 2);
                x1 = xe - dx;
                x2 = xe + dx;
                if (Math.abs(x1) <= 1) roots++;
                if (Math.abs(x2) <= 1) roots++;
                if (x1 < -1) x1 = x2;
            }
            if (roots == 1) {
                if (h0 < 0) {
                    rise = start + (i + x1) / 24d;
                } else {
                    set = start + (i + x1) / 24d;
                }
            } else if (roots == 2) {
                rise = start + (i + (ye < 0 ? x2 : x1)) / 24d;
                set = start + (i + (ye < 0 ? x1 : x2)) / 24d;
            }
            if (!Double.isNaN(rise) && !Double.isNaN(set)) {
                break;
            }
            h0 = h2;
        }
        return new double[]{rise, set};
    }

    /** Altitude of the moon's centre in radians. */
    private static double altitude(double julianDay, double latitude, double longitude) {
        double d = julianDay - J2000;
        double[] c = moonCoords(d);
        double lw = RAD * -longitude;
        double phi = RAD * latitude;
        double hourAngle = RAD * (280.16 + 360.9856235 * d) - lw - c[0];
        return Math.asin(Math.sin(phi) * Math.sin(c[1]) + Math.cos(phi) * Math.cos(c[1]) * Math.cos(hourAngle));
    }

    /** Right ascension, declination (radians) and distance (km) of the moon, d days after J2000. */
    private static double[] moonCoords(double d) {
        double l0 = RAD * (218.316 + 13.176396 * d);
        double m = RAD * (134.963 + 13.064993 * d);
        double f = RAD * (93.272 + 13.229350 * d);
        double l = l0 + RAD * 6.289 * Math.sin(m);
        double b = RAD * 5.128 * Math.sin(f);
        double dist = 385001 - 20905 * Math.cos(m);
        return new double[]{rightAscension(l, b), declination(l, b), dist};
    }

    /** Right ascension and declination (radians) of the sun, d days after J2000. */
    private static double[] sunCoords(double d) {
        double m = RAD * (357.5291 + 0.98560028 * d);
        double c = RAD * (1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m));
        double l = m + c + RAD * 102.9372 + Math.PI;
        return new double[]{rightAscension(l, 0), declination(l, 0)};
    }

    private static double rightAscension(double l, double b) {
        return Math.atan2(Math.sin(l) * Math.cos(OBLIQUITY) - Math.tan(b) * Math.sin(OBLIQUITY), Math.cos(l));
    }

    private static double declination(double l, double b) {
        return Math.asin(Math.sin(b) * Math.cos(OBLIQUITY) + Math.cos(b) * Math.sin(OBLIQUITY) * Math.sin(l));
    }
}
