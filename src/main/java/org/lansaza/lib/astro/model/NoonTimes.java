/*
 * Mutable holder for three times of one day (rise, transit and setting) filled through setters;
 * Sun keeps one instance that callers fill in place.
 */
package org.lansaza.lib.astro.model;

import java.util.Calendar;

/**
 * Rise, transit and setting times of a body over one day.
 */
public class NoonTimes {
    /**
     * Each field stays null until its setter is called.
     */
    private Calendar rise;
    private Calendar transit;
    private Calendar setting;

    public Calendar getRise() {
        return rise;
    }

    public void setRise(Calendar rise) {
        this.rise = rise;
    }

    public Calendar getTransit() {
        return transit;
    }

    public void setTransit(Calendar transit) {
        this.transit = transit;
    }

    public Calendar getSetting() {
        return setting;
    }

    public void setSetting(Calendar setting) {
        this.setting = setting;
    }
}
