/*
 * Lazily computes sun, moon, zodiac and season data for one fixed date and caches each result in a
 * field. The sunrise and sunset getters share one cached Sun from computeSun, and the moon getters
 * share one cached Moon from computeMoon. Every cache read, fill and reset holds the instance
 * lock. Results depend on latitude and longitude, which stay 0,0 until update applies a
 * LocationData, and update drops all four caches when the position or zone changes enough.
 */
package org.lansaza.lib.location;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.KLog;
import org.lansaza.lib.astro.calc.LunarCalculator;
import org.lansaza.lib.astro.calc.SeasonCalculator;
import org.lansaza.lib.astro.calc.SunCalculator;
import org.lansaza.lib.astro.calc.ZodiacSignFinder;
import org.lansaza.lib.astro.model.Moon;
import org.lansaza.lib.astro.model.MoonPhase;
import org.lansaza.lib.astro.model.Season;
import org.lansaza.lib.astro.model.Sun;
import org.lansaza.lib.astro.model.Zodiac;
import org.lansaza.lib.astro.model.ZodiacSign;
import org.lansaza.lib.astro.names.MoonPhaseName;
import org.lansaza.lib.utils.UnitHelper;

/**
 * Helper class that calculates astronomical data, such as sunrise/sunset times.
 */
public class AstronomicalData {
    private static final String TAG = KLog.makeLogTag(AstronomicalData.class);

    /**
     * Set once; each calculator gets it converted to a Calendar with the default locale.
     */
    private final DateTime date;
    /**
     * Starts as the JVM default zone; update compares only its ID.
     */
    private DateTimeZone timeZone = DateTimeZone.getDefault();
    /**
     * Null means not yet computed; filled on first use and reset to null by update, always under
     * the lock on this.
     */
    private Moon moon = null;
    private Sun sun = null;
    private ZodiacSign zodiacSign = null;
    private Season season = null;
    /**
     * Position passed to the sun and moon calculators, and latitude to the season calculator; 0,0
     * until update applies a location.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;


    public AstronomicalData(DateTime date) {
        this.date = date;
    }

    /**
     * @return The sunrise
     */
    public DateTime getSunrise() {
        // Sunrise is the start of the sunrise interval, while getSunset below takes the end of the
        // sunset interval.
        return computeSun().getSunrise().getStartDateTime();
    }

    /**
     * @return The sunset
     */
    public DateTime getSunset() {
        return computeSun().getSunset().getEndDateTime();
    }

    /**
     * The first sun getter called pays for the calculation, and later ones reuse the cached Sun.
     */
    public DateTime getAstronomicalSunrise() {
        return computeSun().getAstronomicalDawn().getStartDateTime();
    }

    public DateTime getAstronomicalSunset() {
        return computeSun().getAstronomicalDusk().getEndDateTime();
    }

    /**
     * @return Civil sunrise
     */
    public DateTime getCivilSunrise() {
        return computeSun().getCivilDawn().getStartDateTime();
    }

    /**
     * @return Civil sunset
     */
    public DateTime getCivilSunset() {
        return computeSun().getCivilDusk().getEndDateTime();
    }

    /**
     * @return Nautical sunrise
     */
    public DateTime getNauticalSunrise() {
        return computeSun().getNauticalDawn().getStartDateTime();
    }

    /**
     * @return Nautical sunset
     */
    public DateTime getNauticalSunset() {
        return computeSun().getNauticalDusk().getEndDateTime();
    }

    /**
     * @return The Moon phase name
     */
    public MoonPhaseName getMoonPhaseName() {
        return getMoonPhase().getName();
    }

    /**
     * @return The Moon rise
     */
    public DateTime getMoonRise() {
        // Rise and set both use the start of their interval.
        return computeMoon().getRise().getStartDateTime();
    }

    /**
     * @return The Moon set
     */
    public DateTime getMoonSet() {
        return computeMoon().getSet().getStartDateTime();
    }

    /**
     * @return The Moon phase age, in days
     */
    public int getMoonAge() {
        return getMoonPhase().getAge();

    }

    /**
     * @return The Moon illumination, in percentage
     */
    public int getMoonIllumination() {
        // Math.round gives a long that is cast to int, so 49.5 becomes 50.
        return (int) Math.round(getMoonPhase().getIllumination());
    }

    /**
     * @return The zodiac sign at the given time
     */
    public ZodiacSign getZodiacSign() {
        // Same lock as update, so a reset cannot interleave with a half-finished fill.
        synchronized (this) {
            if (zodiacSign == null) {
                Calendar cal = date.toCalendar(Locale.getDefault());
                Zodiac zodiac = new ZodiacSignFinder().findSign(cal);
                // Both a null result from the finder and a null sign fall back to VIRGO, and the
                // fallback is cached, so the warning is logged once per reset.
                if (zodiac != null) {
                    zodiacSign = zodiac.getSign();
                }
                if (zodiacSign == null) {
                    KLog.w(TAG, "Unable to find zodiac sign");
                    zodiacSign = ZodiacSign.VIRGO;
                }
            }
            return zodiacSign;
        }
    }

    /**
     * @return The Season at the given time
     */
    public Season getSeason() {
        synchronized (this) {
            if (season == null) {
                Calendar cal = date.toCalendar(Locale.getDefault());
                // Uses the stored latitude, so a season cached before update ran reflects latitude
                // 0.0 until update clears it.
                season = new SeasonCalculator().getSeason(cal, latitude);
            }
            return season;
        }
    }


    /**
     * Clears the caches only when the location moves by more than 10, as measured by
     * UnitHelper.haversineDistance, or the zone ID changes. Small position jitter therefore keeps the
     * cached results. The first call compares against 0,0, so it usually invalidates.
     */
    protected void update(LocationData location) {
        double maxDistance = UnitHelper.haversineDistance(latitude,
                location.getLatitude(),
                longitude,
                location.getLongitude());
        DateTimeZone newZone = location.getTimeZone();
        // Either condition alone triggers the reset, and zones are compared by ID string.
        if (maxDistance > 10d || !newZone.getID().equals(timeZone.getID())) {
            KLog.v(TAG, "Invalidating Astro for %s", location);
            // Caches and position are swapped together inside the lock, so a getter never fills a
            // cache using the old position after the reset.
            synchronized (this) {
                moon = null;
                sun = null;
                season = null;
                zodiacSign = null;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                timeZone = newZone;
            }
        }
    }

    private Moon computeMoon() {
        synchronized (this) {
            if (moon == null) {
                // Timing is measured only for the verbose log line.
                long t = System.currentTimeMillis();
                LunarCalculator calc = new LunarCalculator();
                moon = calc.getMoonInfo(date.toCalendar(Locale.getDefault()), latitude, longitude);
                KLog.v(TAG, "Calculated moon info in %sms", (System.currentTimeMillis() - t));
            }
            return moon;
        }
    }

    private MoonPhase getMoonPhase() {
        return computeMoon().getPhase();
    }

    private Sun computeSun() {
        synchronized (this) {
            if (sun == null) {
                long t = System.currentTimeMillis();
                SunCalculator calc = new SunCalculator();
                sun = calc.getSunTimes(date.toCalendar(Locale.getDefault()), latitude, longitude);
                KLog.v(TAG, "Calculated sun info in %sms", (System.currentTimeMillis() - t));
            }
            return sun;
        }
    }
}
