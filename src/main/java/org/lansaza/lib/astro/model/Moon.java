package org.lansaza.lib.astro.model;

/**
 * The moon over one day at one place: rise and set (empty ranges when it does not rise or set
 * that day) and its phase.
 */
public class Moon {
    private final TimeRange rise;
    private final TimeRange set;
    private final MoonPhase phase;

    public Moon(TimeRange rise, TimeRange set, MoonPhase phase) {
        this.rise = rise;
        this.set = set;
        this.phase = phase;
    }

    public TimeRange getRise() {
        return rise;
    }

    public TimeRange getSet() {
        return set;
    }

    public MoonPhase getPhase() {
        return phase;
    }
}
