/*
 * Mutable holder for the start times of the four seasons of one year and the season name of a
 * queried date. Every field is null until its setter runs, and nothing here checks that the four
 * starts are in order.
 */
package org.lansaza.lib.astro.model;

import java.util.Calendar;

import org.lansaza.lib.astro.names.SeasonName;

/**
 * The seasons of one year at one hemisphere (the start of each) and the season of the asked date.
 */
public class Season {
    private Calendar spring;
    private Calendar summer;
    private Calendar autumn;
    private Calendar winter;
    /**
     * Read through getName but written through setSeason.
     */
    private SeasonName season;

    public SeasonName getName() {
        return season;
    }

    public void setSeason(SeasonName season) {
        this.season = season;
    }

    public Calendar getSpring() {
        return spring;
    }

    public void setSpring(Calendar spring) {
        this.spring = spring;
    }

    public Calendar getSummer() {
        return summer;
    }

    public void setSummer(Calendar summer) {
        this.summer = summer;
    }

    public Calendar getAutumn() {
        return autumn;
    }

    public void setAutumn(Calendar autumn) {
        this.autumn = autumn;
    }

    public Calendar getWinter() {
        return winter;
    }

    public void setWinter(Calendar winter) {
        this.winter = winter;
    }
}
