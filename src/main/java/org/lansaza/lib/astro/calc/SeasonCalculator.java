/*
 * Computes the four season start dates of a year and names the season that a given Calendar falls
 * in. getSeason picks the hemisphere from the sign of the latitude. It builds each date by taking
 * a polynomial Julian-day estimate from computeSeasonJulianDay, adding a periodic correction, and
 * converting the result through JulianDateUtils. The dates are kept in fields and rebuilt only
 * when the year or the hemisphere changes. The matching getNorthernSeason or getSouthernSeason
 * helper then compares the Calendar's time against those dates.
 */
package org.lansaza.lib.astro.calc;

import java.util.Calendar;


import org.lansaza.lib.astro.names.SeasonName;

import org.lansaza.lib.astro.model.Season;

public class SeasonCalculator {

	/**
	 * Cache key and cached dates. On the first call lastYear is 0 and seasons is null, so any
	 * other year forces a rebuild.
	 */
	private int lastYear;
	private boolean lastHemisphere;
	private Season seasons;
	private Calendar getSeasonDate(int season, int year) {
        // Starts from the polynomial estimate for the event, then shifts it by the summed periodic
        // correction (scaled and divided by lambda) before converting it to a Calendar.
        double jdeo = computeSeasonJulianDay(season, year);
        /* t = time in Julian centuries */
        double t = (jdeo - 2451545.0) / 36525;
        /* w = angle in degrees */
        double w = 35999.373 * t - 2.47;
        /* lambda = coefficient */
        double lambda = 1 + 0.0334 * cosDegrees(w) + 0.0007 * cosDegrees(2 * w);
        /* correction from the sun's longitude (graduation *0.00001) */
        double deltaT = sunLongitudeCorrection(t) * 0.00001 / lambda;
        // The corrected Julian day is turned back into a Calendar by the shared JulianDateUtils
        // helper.
        Calendar cal = JulianDateUtils.fromJulianDay(jdeo + deltaT);
        return cal;
    }

	private double computeSeasonJulianDay(int season, int year) {
        // y counts thousands of years from 2000. For example, 2000 gives y = 0, so case 0 returns
        // exactly 2451623.80984, and 2500 gives y = 0.5.
        double y = ((double) (year - 2000)) / 1000;
        double julianDay;
        // Indices 0 to 3 are the events that the northern branch of getSeason assigns to spring,
        // summer, autumn and winter, in that order through the year.
        switch (season) {
        case 0:
            julianDay = 2451623.80984 + (365242.37404 * y) + (0.05169 * Math.pow(y, 2)) - (0.00411 * Math.pow(y, 3))
                    - (0.00057 * Math.pow(y, 4));
            break;
        case 1:
            julianDay = 2451716.56767 + (365241.62603 * y) + (0.00325 * Math.pow(y, 2)) + (0.00888 * Math.pow(y, 3))
                    - (0.00030 * Math.pow(y, 4));
            break;
        case 2:
            julianDay = 2451810.21715 + (365242.01767 * y) - (0.11575 * Math.pow(y, 2)) + (0.00337 * Math.pow(y, 3))
                    + (0.00078 * Math.pow(y, 4));
            break;
        case 3:
            julianDay = 2451900.05952 + (365242.74049 * y) - (0.06223 * Math.pow(y, 2)) - (0.00823 * Math.pow(y, 3))
                    + (0.00032 * Math.pow(y, 4));
            break;
        default:
            // An index outside 0 to 3 gives Julian day 0.
            julianDay = 0;
            break;
        }
        return julianDay;
    }


    private SeasonName getNorthernSeason(Calendar c) {
        long added = c.getTimeInMillis();
        // Times from the spring date up to, but not including, the winter date are split into
        // spring, summer and autumn. Anything else in the year, such as January 10 or a time after
        // the winter date, counts as winter.
        if (added >= seasons.getSpring().getTimeInMillis() && added < seasons.getWinter().getTimeInMillis()) {
            if (added >= seasons.getSpring().getTimeInMillis() && added < seasons.getSummer().getTimeInMillis()) {
                return SeasonName.SPRING;
            } else if (added >= seasons.getSummer().getTimeInMillis() && added < seasons.getAutumn().getTimeInMillis()) {
                return SeasonName.SUMMER;
            } else if (added >= seasons.getAutumn().getTimeInMillis() && added < seasons.getWinter().getTimeInMillis()) {
                return SeasonName.AUTUMN;
            }
            return null;
        }
        return SeasonName.WINTER;
    }

    private SeasonName getSouthernSeason(Calendar c) {
        long added = c.getTimeInMillis();
        // In the south, autumn holds the first event of the year, so the order is autumn, winter,
        // spring, summer. Times before the autumn date or from the summer date on, such as early
        // January, count as summer.
        if (added >= seasons.getAutumn().getTimeInMillis() && added < seasons.getSummer().getTimeInMillis()) {
            if (added >= seasons.getAutumn().getTimeInMillis() && added < seasons.getWinter().getTimeInMillis()) {
                return SeasonName.AUTUMN;
            } else if (added >= seasons.getWinter().getTimeInMillis() && added < seasons.getSpring().getTimeInMillis()) {
                return SeasonName.WINTER;
            } else if (added >= seasons.getSpring().getTimeInMillis() && added < seasons.getSummer().getTimeInMillis()) {
                return SeasonName.SPRING;
            }
            return null;
        }
        return SeasonName.SUMMER;
    }

    private double sunLongitudeCorrection(double t) {
        // Y, Z and R are parallel arrays of amplitudes, phase angles in degrees and rates per
        // Julian century. The loop runs over Y.length, so all three must keep the same length (24
        // entries).
        int[] Y = { 485, 203, 199, 182, 156, 136, 77, 74, 70, 58, 52, 50, 45, 44, 29, 18, 17, 16, 14, 12, 12, 12, 9, 8 };
        double[] Z = { 324.96, 337.23, 342.08, 27.85, 73.14, 171.52, 222.54, 296.72, 243.58, 119.81, 297.17, 21.02,
                247.54, 325.15, 60.93, 155.12, 288.79, 198.04, 199.76, 95.39, 287.11, 320.81, 227.73, 15.45 };
        double[] R = { 1934.136, 32964.467, 20.186, 445267.112, 45036.886, 22518.443, 65928.934, 3034.906, 9037.513,
                33718.147, 150.678, 2281.226, 29929.562, 31555.956, 4443.417, 67555.328, 4562.452, 62894.029,
                31436.921, 14577.848, 31931.756, 34777.259, 1222.114, 16859.074 };
        /* sigma = summation of cosines */
        double sigma = 0;
        for (int i = 0; i < Y.length; i++) {
            sigma += Y[i] * cosDegrees(Z[i] + R[i] * t);
        }
        /* Delta Lambda = sun's longitude correction */
        double deltaLambda = sigma;
        return deltaLambda;
    }

    /* 
     * Only the sign of the latitude is used, to pick the hemisphere;
     * season dates are cached per year and hemisphere
     */
    public Season getSeason(Calendar c, double latitude) {
        // Starts from the cached object, so with an unchanged year and hemisphere no dates are
        // recomputed.
        Season retData = seasons;
        // A latitude of exactly 0 counts as northern, because only negative values select the
        // south.
        boolean hemisphere = latitude < 0;
        int year = c.get(Calendar.YEAR);
        // The year and the hemisphere decide whether the dates are recomputed.
        if (lastYear != year || lastHemisphere != hemisphere) {
            // init for faster reference
            retData = new Season();

            if (hemisphere == false) {
                // Northern Hemisphere
                retData.setSpring(getSeasonDate(0, year));
                retData.setSummer(getSeasonDate(1, year));
                retData.setAutumn(getSeasonDate(2, year));
                retData.setWinter(getSeasonDate(3, year));
            } else {
                // So. Hemisphere is inverse
                retData.setSpring(getSeasonDate(2, year));
                retData.setSummer(getSeasonDate(3, year));
                retData.setAutumn(getSeasonDate(0, year));
                retData.setWinter(getSeasonDate(1, year));
            }
            // The cache fields are updated only after all four dates are built, so a later call
            // with the same year and hemisphere reuses them.
            seasons = retData;
            lastYear = year;
            lastHemisphere = hemisphere;
        }
        // The season is written into the cached object, so callers within a year receive and share
        // the same Season instance.
        retData.setSeason((hemisphere == false) ? getNorthernSeason(c) : getSouthernSeason(c));
        return retData;
    }

    /**
     * Converts the degree argument to radians, because Math.cos takes radians.
     */
    private double cosDegrees(double i) {
        return Math.cos(i * Math.PI / 180);
    }
}
