/*
 * Computes and caches sun, moon, season and zodiac results for one fixed date at the location most
 * recently accepted by updateLocation. Each private or public data getter builds its result lazily
 * under the object's lock, from a Calendar made from the date in the default locale, and the time
 * and moon accessors read fields of those cached results. updateLocation clears all four caches
 * along with the stored coordinates and time zone, so the next getter recomputes for the new
 * place.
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
import org.lansaza.lib.astro.model.ZodiacSign;
import org.lansaza.lib.astro.names.MoonPhaseName;
import org.lansaza.lib.utils.UnitHelper;

import astro.LunarData;
import astro.MoonData;
import astro.MoonInfo;
import astro.SolarData;
import astro.ZodiacResult;

public class AstroCalculator {
    private static final String TAG = KLog.tagOf(AstroCalculator.class);

    /**
     * Fixed at construction; only the location and the caches change afterwards.
     */
    private final DateTime dateTime;
    private DateTimeZone timeZone = DateTimeZone.getDefault();
    private LunarData lunarData = null;
    private SolarData solarData = null;
    private ZodiacSign zodiacSign = null;
    private MoonData moonData = null;
    /**
     * Start at 0,0, so a result requested before the first updateLocation is computed for that
     * point and stays cached until a location change clears it.
     */
    private double latitude = 0d;
    private double longitude = 0d;

    public AstroCalculator(DateTime dt) {
        this.dateTime = dt;
    }

    /**
     * Like the other three data getters, computes once per location and then returns the same
     * object until updateLocation sets the field back to null.
     */
    private LunarData getLunarData() {
        synchronized (this) {
            if (lunarData == null) {
                System.currentTimeMillis();
                lunarData = new LunarCalculator().calculate(
                        dateTime.toCalendar(Locale.getDefault()),
                        latitude, longitude
                );
                System.currentTimeMillis();
            }
            return lunarData;
        }
    }


    private SolarData getSolarData() {
        synchronized (this) {
            if (solarData == null) {
                System.currentTimeMillis();
                solarData = new SunCalculator().getSunTimes(
                        dateTime.toCalendar(Locale.getDefault()),
                        latitude, longitude
                );
                System.currentTimeMillis();
            }
            return solarData;
        }
    }

    public MoonData getMoonData() {
        synchronized (this) {
            if (moonData == null) {
                Calendar calendar = dateTime.toCalendar(Locale.getDefault());
                // The season result is derived from the date and latitude only; longitude does not
                // affect it.
                moonData = new SeasonCalculator().getSeason(calendar, latitude);
            }
            return moonData;
        }
    }

    public ZodiacSign getZodiacSign() {
        synchronized (this) {
            if (zodiacSign == null) {
                Calendar calendar = dateTime.toCalendar(Locale.getDefault());
                ZodiacResult zodiacResult = new ZodiacSignFinder().findSign(calendar);
                if (zodiacResult != null) {
                    zodiacSign = zodiacResult.getSign();
                }
                // Covers both a null result and a result whose sign is null; VIRGO is then cached
                // as the answer, so the warning is logged once per location.
                if (zodiacSign == null) {
                    KLog.w(TAG, "Unable to find zodiac sign");
                    zodiacSign = ZodiacSign.VIRGO;
                }
            }
            return zodiacSign;
        }
    }

    /**
     * Stored coordinates change only on a reset, so small moves are measured against the point of
     * the last reset: three 4 km steps in one straight line with the same zone keep the caches
     * until the third step passes 10 km.
     */
    protected void updateLocation(LocationData locationData) {
        double distanceInKm = UnitHelper.haversineDistance(latitude, locationData.getLatitude(),
                longitude, locationData.getLongitude());
        DateTimeZone newTimeZone = locationData.getTimeZone();
        // Either a distance above 10 (kilometres by the variable name) or a different t() value
        // for the zone resets everything.
        if (distanceInKm > 10d || !newTimeZone.t().equals(timeZone.t())) {
            // Getters hold the same lock while computing, so this reset cannot interleave with one
            // and no result is cached from half-updated coordinates.
            synchronized (this) {
                lunarData = null;
                solarData = null;
                moonData = null;
                zodiacSign = null;
                latitude = locationData.getLatitude();
                longitude = locationData.getLongitude();
                timeZone = newTimeZone;
            }
        }
    }

    private MoonInfo getLunarInfo() {
        return getLunarData().getMoonInfo();
    }

    public DateTime getCivilDawn() {
        return getSolarData().getCivilDawn().getStart();
    }

    public DateTime getCivilDusk() {
        return getSolarData().getCivilDusk().getEnd();
    }

    public DateTime getSolarNoon() {
        return getSolarData().getSolarNoon().getStart();
    }

    public DateTime getSolarMidnight() {
        return getSolarData().getSolarMidnight().getEnd();
    }

    public int getMoonAge() {
        return getLunarInfo().getAge();
    }

    public int getMoonIllumination() {
        // Rounds the illumination to the nearest int, so 49.5 becomes 50.
        return (int) Math.round(getLunarInfo().getIllumination());
    }

    public MoonPhaseName getMoonPhase() {
        return getLunarInfo().getPhaseName();
    }

    public DateTime getAstroDawn() {
        return getLunarData().getAstroDawn().getStart();
    }

    public DateTime getAstroDusk() {
        return getLunarData().getAstroDusk().getStart();
    }

    public DateTime getMoonrise() {
        return getSolarData().getMoonrise().getStart();
    }

    public DateTime getMoonset() {
        return getSolarData().getMoonset().getEnd();
    }

    public DateTime getSunrise() {
        return getSolarData().getSunrise().getStart();
    }

    public DateTime getSunset() {
        return getSolarData().getSunset().getEnd();
    }

}
