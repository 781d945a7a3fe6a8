/*
 * Mutable holder for the sun's phases over one day, each a TimeRange, plus its noon times and
 * horizontal position. Every range starts as an empty TimeRange with both ends null rather than as
 * null itself, so callers can call getStart and getEnd without checking the range first; a range
 * never set reads as an event that does not happen. Ranges are replaced whole through setters,
 * while noonTimes and horizontalCoords are final and are filled by changing the objects their
 * getters return.
 */
package org.lansaza.lib.astro.model;

/**
 * The sun over one day at one place: each phase of the day as a time range (SunCalculator fills it).
 */
public class Sun {
    /**
     * With the empty default, TimeRange.contains is false for any time until a real range is set.
     */
    private TimeRange astronomicalDawn = new TimeRange();
    private TimeRange astronomicalDusk = new TimeRange();
    private TimeRange noon = new TimeRange();
    private TimeRange sunrise = new TimeRange();
    private TimeRange sunset = new TimeRange();
    private TimeRange civilDawn = new TimeRange();
    private TimeRange civilDusk = new TimeRange();
    private TimeRange nauticalDawn = new TimeRange();
    private TimeRange nauticalDusk = new TimeRange();
    private TimeRange day = new TimeRange();
    private TimeRange nightBeforeDawn = new TimeRange();
    private TimeRange nightAfterDusk = new TimeRange();
    private TimeRange night = new TimeRange();
    /**
     * Final with no setter: the same NoonTimes lives as long as this Sun, so writes go through
     * getNoonTimes().setRise and the like.
     */
    private final NoonTimes noonTimes = new NoonTimes();
    /**
     * Same pattern; a fresh HorizontalCoords reads 0 for both azimuth and altitude until its
     * setters run.
     */
    private final HorizontalCoords horizontalCoords = new HorizontalCoords();

    public TimeRange getAstronomicalDawn() {
        return astronomicalDawn;
    }

    public void setAstronomicalDawn(TimeRange astronomicalDawn) {
        this.astronomicalDawn = astronomicalDawn;
    }

    public TimeRange getAstronomicalDusk() {
        return astronomicalDusk;
    }

    public void setAstronomicalDusk(TimeRange astronomicalDusk) {
        this.astronomicalDusk = astronomicalDusk;
    }

    public TimeRange getNoon() {
        return noon;
    }

    public void setNoon(TimeRange noon) {
        this.noon = noon;
    }

    public TimeRange getSunrise() {
        return sunrise;
    }

    public void setSunrise(TimeRange sunrise) {
        this.sunrise = sunrise;
    }

    public TimeRange getSunset() {
        return sunset;
    }

    public void setSunset(TimeRange sunset) {
        this.sunset = sunset;
    }

    public TimeRange getCivilDawn() {
        return civilDawn;
    }

    public void setCivilDawn(TimeRange civilDawn) {
        this.civilDawn = civilDawn;
    }

    public TimeRange getCivilDusk() {
        return civilDusk;
    }

    public void setCivilDusk(TimeRange civilDusk) {
        this.civilDusk = civilDusk;
    }

    public TimeRange getNauticalDawn() {
        return nauticalDawn;
    }

    public void setNauticalDawn(TimeRange nauticalDawn) {
        this.nauticalDawn = nauticalDawn;
    }

    public TimeRange getNauticalDusk() {
        return nauticalDusk;
    }

    public void setNauticalDusk(TimeRange nauticalDusk) {
        this.nauticalDusk = nauticalDusk;
    }

    public TimeRange getDay() {
        return day;
    }

    public void setDay(TimeRange day) {
        this.day = day;
    }

    public TimeRange getNightBeforeDawn() {
        return nightBeforeDawn;
    }

    public void setNightBeforeDawn(TimeRange nightBeforeDawn) {
        this.nightBeforeDawn = nightBeforeDawn;
    }

    public TimeRange getNightAfterDusk() {
        return nightAfterDusk;
    }

    public void setNightAfterDusk(TimeRange nightAfterDusk) {
        this.nightAfterDusk = nightAfterDusk;
    }

    public TimeRange getNight() {
        return night;
    }

    public void setNight(TimeRange night) {
        this.night = night;
    }

    public NoonTimes getNoonTimes() {
        return noonTimes;
    }

    public HorizontalCoords getHorizontalCoords() {
        return horizontalCoords;
    }
}
