/*
 * Computes sun event times for a calendar day and place, and the sun's horizontal position at a
 * given moment. calculateSunTimes turns the day into a Julian cycle number, derives the mean
 * anomaly, ecliptic longitude, declination and transit, and then solves hour angles for several
 * altitudes. It turns each resulting Julian day into a Calendar inside TimeRange objects on a Sun.
 * It calls itself for the previous and the next day in a reduced mode to bound the night ranges.
 * It uses computeSunPosition, sampled through the day by isSunAlwaysUp, for the case with no
 * sunrise, and it fills moon rise, set and transit from LunarCalculator.
 */
package org.lansaza.lib.astro.calc;

import java.util.Calendar;


import org.apache.commons.lang3.time.DateUtils;

import org.lansaza.lib.astro.model.HorizontalCoords;
import org.lansaza.lib.astro.model.NoonTimes;
import org.lansaza.lib.astro.model.Sun;
import org.lansaza.lib.astro.model.TimeRange;

public class SunCalculator {

	private static final double JD_2000 = 2451545.0;
	public static final double DEG_TO_RAD = Math.PI / 180;
	public static final double RAD_TO_DEG = 180 / Math.PI;
	private static final double MEAN_ANOMALY_EPOCH = 6.240059966692059;
	private static final double MEAN_ANOMALY_RATE = 0.017201969994578018;
	private static final double TRANSIT_OFFSET = 0.0009d;
	private static final double ECCENTRICITY_TERM_1 = 0.0053;
	private static final double ECCENTRICITY_TERM_2 = -0.0069;
	private static final double EARTH_ECCENTRICITY = 0.033419564517187424d;
	private static final double ANOMALY_TERM_2 = 0.00034906585039886593;
	private static final double ANOMALY_TERM_3 = 5.235987755982989e-06;
	private static final double PERIHELION_ARG = (1.796593062783907d);
	private static final double OBLIQUITY = 0.4092797095926703;
	private static final double MEAN_LONGITUDE_EPOCH = 4.889714432387314d;
	private static final double MEAN_MOTION = 6.3003876824396166;
	private static final double SUNRISE_ALT_DEG = -0.83;
	private static final double SUN_SEMIDIAMETER = 0.009250245035569947;
	/**
	 * SUNRISE_ALT_DEG in radians. The three twilight constants are -6, -12 and -18 degrees in
	 * radians.
	 */
	private static final double SUNRISE_ALT_RAD = -0.014486232791552934;
	private static final double CIVIL_TWILIGHT_RAD = -0.10471975511965978;
	private static final double NAUTICAL_TWILIGHT_RAD = -0.20943951023931956;
	private static final double ASTRONOMICAL_TWILIGHT_RAD = -0.3141592653589793;
	private static final double MINUTES_PER_DAY = 1440d;
	/**
	 * isSunAlwaysUp samples every 20 minutes from minute 0 to 1440 inclusive, which is 73
	 * positions.
	 */
	private static final int SEARCH_STEP_MINUTES = 20;
	/**
	 * One minute as a fraction of a day (1 / 1440), used to give the noon range a one-minute
	 * length.
	 */
	private static final double ONE_MINUTE_DAYS = 0.0006944444444444445d;

	private Calendar addDays(Calendar c, int days) {
		// Works on a clone, so the caller's Calendar is not moved.
		Calendar cal = (Calendar) c.clone();
		cal.add(Calendar.DATE, days);
		return cal;
	}

	/**
	 * Returns a Sun object containing the astronomical, nautical and
	 * civil twilight intervals, the sunrise and sunset intervals, the solar
	 * noon, the day and the night intervals. East longitude and north
	 * latitude are positive numbers.
	 * 
	 * @param ds
	 *            day for which sunrise, sunset and twilight is calculated
	 * @param sunriseOnly
	 *            when true only the astronomical twilights are calculated
	 */
	private Sun calculateSunTimes(Calendar ds, double latitude,
			double longitude, boolean sunriseOnly) {
			Sun ret;
				double westLongitude = -longitude * DEG_TO_RAD;
				double latitudeRad = latitude * DEG_TO_RAD;

				// Half a day after the value that toJulianDayStart returns for the day; this time
				// feeds both the cycle number and the lunar calculations.
				double ourTime = JulianDateUtils.toJulianDayStart(ds) + 0.5d;
				// Rounds the days since JD_2000, corrected for longitude, to a whole number n. For
				// example, 2451645.5 at longitude 0 gives round(100.4991) = 100.
				double n = roundJulianCycle(ourTime,
						westLongitude);

				// 2.Anomaly for the given day
				double approxTransit = toJulianDate(0, westLongitude, n);
				double solarAnomaly = computeMeanAnomaly(approxTransit);

				// 3.Equation of center
				double eqCenter = equationOfCenter(solarAnomaly);

				// 4.Calculate ecliptic longitude measured from vernal
				// equinox
				double eclipticLongitude = computeSolarLongitude(solarAnomaly, eqCenter);

				// 5.Calculate declination of the Sun
				double solarDeclination = computeDeclination(eclipticLongitude);

				// 6.Calculate Sun's meridian transit
				double solarTransit = computeSolarTransit(approxTransit,
						solarAnomaly, eclipticLongitude);

				// 7.Calculate displacement of Sun from dawn to sunset
				// Events:
				// - sunrise (rise) and sunset (set), suffix 1 (twilight1) is
				// sunrise (set) at negative altitude,
				// - suffix 2 means twilight - civil, nautical and astronomical
				// (rise)
				double hourAngle1 = computeHourAngle(SUNRISE_ALT_RAD,
						latitudeRad, solarDeclination);
				// altitude of -0.3 degrees, in radians
				double hourAngle2 = computeHourAngle(-0.005235987755982987,
						latitudeRad, solarDeclination);
				// Despite their names, riseTime (at -0.83 degrees) and setTime (at -0.3 degrees)
				// are evening times. setTime2 and riseTime2 are their morning mirror images.
				double riseTime = computeEventTime(hourAngle1, solarAnomaly,
						eclipticLongitude, westLongitude, n);
				double setTime = computeEventTime(hourAngle2, solarAnomaly,
						eclipticLongitude, westLongitude, n);
				double setTime2 = mirrorAround(solarTransit, riseTime);
				double riseTime2 = mirrorAround(solarTransit, setTime);

				// The civil time is an evening crossing, and twilightSetTime mirrors it into the
				// morning. The 3 and 4 suffixes do the same for the nautical and astronomical
				// altitudes.
				double twilightRiseTime = computeEventTime(
						computeHourAngle(CIVIL_TWILIGHT_RAD, latitudeRad,
								solarDeclination), solarAnomaly,
						eclipticLongitude, westLongitude, n);
				double twilightSetTime = mirrorAround(solarTransit, twilightRiseTime);
				double hourAngle3 = computeHourAngle(NAUTICAL_TWILIGHT_RAD, latitudeRad,
						solarDeclination);
				double hourAngle4 = computeHourAngle(ASTRONOMICAL_TWILIGHT_RAD, latitudeRad,
						solarDeclination);
				double twilightRiseTime3 = computeEventTime(hourAngle3, solarAnomaly,
						eclipticLongitude, westLongitude, n);
				double twilightRiseTime4 = computeEventTime(hourAngle4, solarAnomaly,
						eclipticLongitude, westLongitude, n);
				double twilightSetTime3 = mirrorAround(solarTransit, twilightRiseTime3);
				double twilightSetTime4 = mirrorAround(solarTransit, twilightRiseTime4);

				ret = new Sun();
				// Astronomical dawn runs from the morning -18 degree crossing to the -12 degree
				// one; dusk is the reverse in the evening.
				TimeRange astronomicalDawn = new TimeRange(JulianDateUtils.fromJulianDay(twilightSetTime4), JulianDateUtils.fromJulianDay(twilightSetTime3));
				ret.setAstronomicalDawn(astronomicalDawn);
				TimeRange astronomicalDusk = new TimeRange(JulianDateUtils.fromJulianDay(twilightRiseTime3), JulianDateUtils.fromJulianDay(twilightRiseTime4));
				ret.setAstronomicalDusk(astronomicalDusk);
				// Returning here keeps the recursive calls for yesterday and tomorrow from
				// recursing further, and skips the costly isSunAlwaysUp sampling.
				if (sunriseOnly) {
					return ret;
				}

				TimeRange noon = new TimeRange(JulianDateUtils.fromJulianDay(solarTransit), JulianDateUtils.fromJulianDay(ONE_MINUTE_DAYS + solarTransit));
				ret.setNoon(noon);
				// Sunrise spans the morning crossings from -0.83 to -0.3 degrees, and sunset spans
				// the evening crossings from -0.3 to -0.83 degrees. The twilight ranges chain on
				// from these at -6 and -12 degrees.
				ret.setSunrise(new TimeRange(JulianDateUtils.fromJulianDay(setTime2), JulianDateUtils.fromJulianDay(riseTime2)));
				ret.setSunset(new TimeRange(JulianDateUtils.fromJulianDay(setTime), JulianDateUtils.fromJulianDay(riseTime)));
				TimeRange civilDawn = new TimeRange(JulianDateUtils.fromJulianDay(twilightSetTime), JulianDateUtils.fromJulianDay(setTime2));
				ret.setCivilDawn(civilDawn);
				TimeRange civilDusk = new TimeRange(JulianDateUtils.fromJulianDay(riseTime), JulianDateUtils.fromJulianDay(twilightRiseTime));
				ret.setCivilDusk(civilDusk);
				TimeRange nauticalDawn = new TimeRange(JulianDateUtils.fromJulianDay(twilightSetTime3), JulianDateUtils.fromJulianDay(twilightSetTime));
				ret.setNauticalDawn(nauticalDawn);
				TimeRange nauticalDusk = new TimeRange(JulianDateUtils.fromJulianDay(twilightRiseTime), JulianDateUtils.fromJulianDay(twilightRiseTime3));
				ret.setNauticalDusk(nauticalDusk);


				boolean isSunAlwaysUp = isSunAlwaysUp(ds, latitude, longitude);
				// Calculate "Day" here
				TimeRange day = new TimeRange();
				// Day runs from the end of sunrise to the start of sunset. With no sunrise bounds
				// and a sun that never dips, it is the whole calendar day; otherwise it stays an
				// empty TimeRange.
				if (ret.getSunrise().getStart() != null || ret.getSunrise().getEnd() != null) {
					day = new TimeRange(ret.getSunrise().getEnd(), ret.getSunset().getStart());
				} else if (isSunAlwaysUp) {
					day = new TimeRange(
							JulianDateUtils.startOfDay(ds),
							JulianDateUtils.startOfDay(addDays(ds, 1))
					);
				}
				ret.setDay(day);

				// Previous Day
				Sun yesterday = calculateSunTimes(addDays(ds, -1), latitude, longitude, true);
				TimeRange nightBeforeDawn = null;
				// If yesterday's astronomical dusk ended after midnight on this day, the pre-dawn
				// night starts there; otherwise it starts at midnight, or is empty when the sun
				// never sets.
				if (yesterday.getAstronomicalDusk().getEnd()!=null && DateUtils.isSameDay(yesterday.getAstronomicalDusk().getEnd(), ds)) {
					nightBeforeDawn = new TimeRange(yesterday.getAstronomicalDusk().getEnd(), ret.getAstronomicalDawn().getStart());
				} else if (isSunAlwaysUp) {
					nightBeforeDawn = new TimeRange();
				} else {
					nightBeforeDawn = new TimeRange(JulianDateUtils.startOfDay(ds), ret.getAstronomicalDawn().getStart());
				}
				ret.setNightBeforeDawn(nightBeforeDawn);

				TimeRange nightAfterDusk = null;
				// The night after dusk runs until the next midnight only when today's dusk ends on
				// this same date.
				if (ret.getAstronomicalDusk().getEnd()!=null && DateUtils.isSameDay(ret.getAstronomicalDusk().getEnd(), ds)) {
					nightAfterDusk = new TimeRange(ret.getAstronomicalDusk().getEnd(), JulianDateUtils.startOfDay(addDays(ds, 1)));
				} else {
					nightAfterDusk = (new TimeRange());
				}
				ret.setNightAfterDusk(nightAfterDusk);

				// Next Day
				if (isSunAlwaysUp) {
					ret.setNight(new TimeRange());
				} else {
					// The full night spans from today's dusk end to tomorrow's dawn start, so a
					// second reduced calculation is needed.
					Sun solarTomorrow = calculateSunTimes(addDays(ds, 1), latitude, longitude, true);
					ret.setNight(new TimeRange(ret.getAstronomicalDusk().getEnd(), solarTomorrow.getAstronomicalDawn().getStart()));
				}

				// Times from the lunar calculator
				NoonTimes times = ret.getNoonTimes();
				// The NoonTimes object is filled in place.
				LunarCalculator lunarCalculator = new LunarCalculator();
				double moonLongitude = longitude;
				// The lunar calculator receives the day, the longitude and ourTime, but no
				// latitude.
				times.setRise(JulianDateUtils.fromJulianDay(lunarCalculator.computeEventJulianDay(ds,
						moonLongitude, ourTime, LunarCalculator.EVENT_RISE)));
				times.setSetting(JulianDateUtils.fromJulianDay(lunarCalculator.computeEventJulianDay(ds,
						moonLongitude, ourTime, LunarCalculator.EVENT_SET)));
				times.setTransit(JulianDateUtils.fromJulianDay(lunarCalculator.computeEventJulianDay(ds,
						moonLongitude, ourTime, LunarCalculator.EVENT_TRANSIT)));

			return ret;

	}

	private boolean isSunAlwaysUp(Calendar ds, double latitude,
			double longitude) {
		// One Calendar and one Sun are reused and moved forward in place. The loop exits on the
		// first sample below SUNRISE_ALT_DEG, so only a day whose every sample stays at or above
		// it returns true.
		Calendar ourStartDate = JulianDateUtils.startOfDay(ds);
		Sun coords = new Sun();
		for (int i = 0; i <= MINUTES_PER_DAY; i += SEARCH_STEP_MINUTES) {
			computeSunPosition(ourStartDate, latitude, longitude, coords);
			if (coords.getHorizontalCoords().getAltitude() < SUNRISE_ALT_DEG) {
				return false;
			}
			ourStartDate.add(Calendar.MINUTE, SEARCH_STEP_MINUTES);
		}
		return true;
	}

	/**
	 * For given date and location, computes Sun position (degrees) in horizontal
	 * coordinate system and stores azimuth and altitude in the given object.
	 * 
	 * @param ds
	 *            Desired time for which to calculate position
	 * @param latitude
	 *            Latitude of the observer
	 * @param longitude
	 *            Longitude of the observer
	 * @param coordinatesPrev
	 *            Data object whose horizontal coordinates are filled
	 */
	public void computeSunPosition(Calendar ds, double latitude,
			double longitude, Sun coordinatesPrev) {
		// Uses the exact moment from toJulianDay, not the day start, so the position follows the
		// time of day.
		double ourTime = JulianDateUtils.toJulianDay(ds);
		double solarAnomaly = computeMeanAnomaly(ourTime);
		double eqCenter = equationOfCenter(solarAnomaly);
		double eclipticLongitude = computeSolarLongitude(solarAnomaly, eqCenter);
		double solarDeclination = computeDeclination(eclipticLongitude);
		double rightAscension = computeRightAscension(eclipticLongitude);
		double westLongitude = -longitude * DEG_TO_RAD;
		// Despite its name, this is the angle compared against the right ascension in the azimuth
		// and altitude formulas.
		double solarSiderealTime = computeMeanLongitude(ourTime, westLongitude);
		double latitudeRad = latitude * DEG_TO_RAD;
		double azimuth = computeAzimuth(solarSiderealTime, rightAscension,
				latitudeRad, solarDeclination);
		double altitude = computeAltitude(solarSiderealTime, rightAscension,
				latitudeRad, solarDeclination);
		HorizontalCoords coords = coordinatesPrev.getHorizontalCoords();
		// atan2 gives radians in (-pi, pi]. Converting to degrees and adding 180 gives an azimuth
		// in (0, 360].
		coords.setAzimuth((azimuth / DEG_TO_RAD) + 180);
		coords.setAltitude(altitude / DEG_TO_RAD);
	}

	private double toJulianDate(double hourAngle2, double westLongitude,
			double n) {
		// Adds the hour angle and the west longitude as fractions of a turn to cycle n. For
		// example, hour angle 0, longitude 0 and n = 100 give 2451645.0009, which matches the
		// offset used in roundJulianCycle.
		return 2451545.0009 + (hourAngle2 + westLongitude) / (2 * Math.PI) + n;
	}

	private double computeAzimuth(double solarSiderealTime,
			double solarRightAscension, double latitudeRad,
			double solarDeclination) {
		double sinA = solarSiderealTime - solarRightAscension;
		return Math.atan2(
				Math.sin(sinA),
				Math.cos(sinA) * Math.sin(latitudeRad)
						- Math.tan(solarDeclination)
						* Math.cos(latitudeRad));
	}

	private double computeSolarLongitude(double solarMeanAnomaly,
			double eqCenter) {
		// Adds the equation of center, the perihelion argument and pi to the mean anomaly. The
		// result is not reduced modulo 2 pi, because callers only take sines and cosines of it.
		return solarMeanAnomaly + PERIHELION_ARG + eqCenter + Math.PI;
	}

	private double computeAltitude(double solarSiderealTime,
			double solarRightAscension, double latitudeRad,
			double solarDeclination) {
		return Math
				.asin(Math.sin(latitudeRad)
						* Math.sin(solarDeclination)
						+ Math.cos(latitudeRad)
						* Math.cos(solarDeclination)
						* Math.cos(solarSiderealTime - solarRightAscension));
	}

	private double equationOfCenter(double solarMeanAnomaly) {
		return Math.sin(solarMeanAnomaly)
				* EARTH_ECCENTRICITY + Math.sin(2 * solarMeanAnomaly)
				* ANOMALY_TERM_2 + Math.sin(3 * solarMeanAnomaly)
				* ANOMALY_TERM_3;
	}

	private double computeHourAngle(double a, double latitudeRad,
			double solarDeclination) {
		// Example: at the equator with declination 0 and altitude 0, the argument is 0, so the
		// angle is pi/2, which gives an event a quarter day after the transit.
		return Math.acos((Math.sin(a) - Math.sin(latitudeRad)
				* Math.sin(solarDeclination))
				/ (Math.cos(latitudeRad) * Math.cos(solarDeclination)));
	}

	private double roundJulianCycle(double ourTime, double westLongitude) {
		return Math.round((ourTime - JD_2000 - TRANSIT_OFFSET)
				- (westLongitude / (2 * Math.PI)));
	}

	private double computeRightAscension(double eclipticLongitude) {
		return Math.atan2(Math.sin(eclipticLongitude) * Math.cos(OBLIQUITY),
				Math.cos(eclipticLongitude));
	}

	private double computeMeanLongitude(double ourTime, double w) {
		return (ourTime - JD_2000) * MEAN_MOTION + MEAN_LONGITUDE_EPOCH - w;
	}

	private double computeMeanAnomaly(double ourTime) {
		// A linear function of days since JD_2000, in radians; it is never reduced to one turn.
		return ((ourTime - JD_2000) * MEAN_ANOMALY_RATE)
				+ MEAN_ANOMALY_EPOCH;
	}

	private double computeSolarTransit(double approxTransit,
			double solarAnomaly, double eclipticLongitude) {
		// Corrects the approximate transit with two periodic terms in the anomaly and in twice the
		// ecliptic longitude.
		return approxTransit + (ECCENTRICITY_TERM_1 * Math.sin(solarAnomaly))
				+ (ECCENTRICITY_TERM_2 * Math.sin(2 * eclipticLongitude));
	}

	private double computeDeclination(double eclipticLongitude) {
		return Math.asin(Math.sin(eclipticLongitude)
				* Math.sin(OBLIQUITY));
	}

	private double mirrorAround(double riseTime2, double setTime) {
		// Reflects setTime about riseTime2, giving 2 * riseTime2 - setTime. For example, a center
		// of 10.5 and a time of 10.8 give 10.2.
		return riseTime2 - (setTime - riseTime2);
	}

	private double computeEventTime(double hourAngle, double solarAnomaly,
			double eclipticLongitude, double westLongitude, double n) {
		// An event time is the transit formula applied to the cycle date shifted by the hour
		// angle.
		return computeSolarTransit(toJulianDate(hourAngle, westLongitude, n),
				solarAnomaly, eclipticLongitude);
	}

	/**
	 * Computes the solar events for the given day and location.
	 */
	public Sun getSunTimes(Calendar ds, double latitude, double longitude) {
		// Runs the full calculation, which includes the extra reduced passes for the previous and
		// the next day.
		return calculateSunTimes(ds, latitude, longitude, false);
	}

}
