package org.lansaza.lib.astro.model;

import java.util.Calendar;

import org.joda.time.DateTime;

/**
 * A span between two times; either end is null when the event does not happen that day.
 */
public class TimeRange {
    private final Calendar start;
    private final Calendar end;

    public TimeRange() {
        this(null, null);
    }

    public TimeRange(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    public Calendar getStart() {
        return start;
    }

    public Calendar getEnd() {
        return end;
    }

    public DateTime getStartDateTime() {
        return start != null ? new DateTime(start.getTimeInMillis()) : null;
    }

    public DateTime getEndDateTime() {
        return end != null ? new DateTime(end.getTimeInMillis()) : null;
    }

    /** True if c falls in [start, end]. */
    public boolean contains(Calendar c) {
        return start != null && end != null && !c.before(start) && !c.after(end);
    }
}
