/*
 * Represents a set of update reasons as bits in one int, so callers can combine, test and log
 * which kinds of data changed. The public FLAG_ instances are built immutable and throw on add or
 * clear, so code that accumulates flags creates its own instance with the no-arg constructor and
 * adds constants or other instances to it. UPDATE_ALL acts as a wildcard in containsAny and
 * toString but not in contains. addFromDelta turns the difference between two clock readings into
 * tick flags and also consults the music broker for playback progress.
 */
package org.lansaza.lib;

import android.content.Context;
import android.support.annotation.Nullable;

import org.joda.time.DateTime;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.MusicBroker;

public class KUpdateFlags {

    // Update all
    public static final int UPDATE_ALL = 1 << 30;

    // Individual update flags
    public static final int UPDATE_OFFSET           = 1 << 1;
    /**
     * Each constant is a single bit, e.g. 1 << 3 = 8, so flags combine with | and are tested with
     * &; the shifts are not listed in bit order, so check the whole list before picking a bit for
     * a new flag.
     */
    public static final int UPDATE_TICK_SECOND      = 1 << 3;
    public static final int UPDATE_TICK_MINUTE      = 1 << 4;
    public static final int UPDATE_TICK_HOUR        = 1 << 5;
    public static final int UPDATE_LOCATION         = 1 << 6;
    public static final int UPDATE_WEATHER          = 1 << 7;
    public static final int UPDATE_BATTERY          = 1 << 8;
    public static final int UPDATE_SIGNAL           = 1 << 9;
    public static final int UPDATE_CONNECTION       = 1 << 10;
    public static final int UPDATE_CONTENT_BITMAP   = 1 << 11;
    public static final int UPDATE_CONTENT_TEXT     = 1 << 12;
    public static final int UPDATE_MUSIC_STATUS     = 1 << 14;
    public static final int UPDATE_MUSIC_COVER      = 1 << 15;
    public static final int UPDATE_MUSIC_PROGRESS   = 1 << 16;
    public static final int UPDATE_GYRO             = 1 << 13;
    public static final int UPDATE_BROADCAST        = 1 << 17;
    public static final int UPDATE_SCREEN           = 1 << 18;
    public static final int UPDATE_VISIBILITY       = 1 << 19;
    public static final int UPDATE_GLOBAL           = 1 << 20;
    public static final int UPDATE_NOTIFICATIONS    = 1 << 21;
    public static final int UPDATE_FITNESS          = 1 << 22;
    public static final int UPDATE_SETTINGS         = 1 << 23;
    public static final int UPDATE_LAYER_INDEX      = 1 << 24;
    public static final int UPDATE_SHELL            = 1 << 25;
    public static final int UPDATE_UNREAD           = 1 << 26;
    public static final int UPDATE_CALENDAR         = 1 << 26;
    public static final int UPDATE_VOLUME           = 1 << 27;
    public static final int UPDATE_TIMEZONE         = 1 << 28;
    public static final int UPDATE_CONTENT_PALETTE  = 1 << 29;

    /**
     * These shared constants are created immutable, so add or clear on them throws
     * IllegalStateException. Some carry two bits: FLAG_UPDATE_MUSIC_STATUS also holds
     * UPDATE_MUSIC_PROGRESS and FLAG_UPDATE_SCREEN also holds UPDATE_OFFSET.
     */
    public static final KUpdateFlags FLAG_UPDATE_ALL = new KUpdateFlags(UPDATE_ALL, false);
    public static final KUpdateFlags FLAG_UPDATE_TICK_HOUR = new KUpdateFlags(UPDATE_TICK_HOUR, false);
    public static final KUpdateFlags FLAG_UPDATE_GYRO = new KUpdateFlags(UPDATE_GYRO, false);
    public static final KUpdateFlags FLAG_UPDATE_BATTERY = new KUpdateFlags(UPDATE_BATTERY, false);
    public static final KUpdateFlags FLAG_UPDATE_FITNESS = new KUpdateFlags(UPDATE_FITNESS, false);
    public static final KUpdateFlags FLAG_UPDATE_LOCATION = new KUpdateFlags(UPDATE_LOCATION, false);
    public static final KUpdateFlags FLAG_UPDATE_MUSIC_COVER = new KUpdateFlags(UPDATE_MUSIC_COVER, false);
    public static final KUpdateFlags FLAG_UPDATE_CONTENT_BITMAP = new KUpdateFlags(UPDATE_CONTENT_BITMAP, false);
    public static final KUpdateFlags FLAG_UPDATE_CONTENT_TEXT = new KUpdateFlags(UPDATE_CONTENT_TEXT, false);
    public static final KUpdateFlags FLAG_UPDATE_MUSIC_STATUS = new KUpdateFlags(UPDATE_MUSIC_STATUS | UPDATE_MUSIC_PROGRESS, false);
    public static final KUpdateFlags FLAG_UPDATE_MUSIC_PROGRESS = new KUpdateFlags(UPDATE_MUSIC_PROGRESS, false);
    public static final KUpdateFlags FLAG_UPDATE_SIGNAL = new KUpdateFlags(UPDATE_SIGNAL, false);
    public static final KUpdateFlags FLAG_UPDATE_BROADCAST = new KUpdateFlags(UPDATE_BROADCAST, false);
    public static final KUpdateFlags FLAG_UPDATE_OFFSET = new KUpdateFlags(UPDATE_OFFSET, false);
    public static final KUpdateFlags FLAG_UPDATE_SCREEN = new KUpdateFlags(UPDATE_SCREEN | UPDATE_OFFSET, false);
    public static final KUpdateFlags FLAG_UPDATE_NOTIFICATIONS = new KUpdateFlags(UPDATE_NOTIFICATIONS, false);
    public static final KUpdateFlags FLAG_UPDATE_SETTINGS = new KUpdateFlags(UPDATE_SETTINGS, false);
    public static final KUpdateFlags FLAG_UPDATE_GLOBAL = new KUpdateFlags(UPDATE_GLOBAL, false);
    public static final KUpdateFlags FLAG_UPDATE_LAYER_INDEX = new KUpdateFlags(UPDATE_LAYER_INDEX, false);
    public static final KUpdateFlags FLAG_UPDATE_SHELL = new KUpdateFlags(UPDATE_SHELL, false);
    public static final KUpdateFlags FLAG_UPDATE_UNREAD = new KUpdateFlags(UPDATE_UNREAD | UPDATE_CALENDAR, false);
    public static final KUpdateFlags FLAG_UPDATE_CALENDAR = new KUpdateFlags(UPDATE_CALENDAR, false);
    public static final KUpdateFlags FLAG_UPDATE_VISIBILITY = new KUpdateFlags(UPDATE_VISIBILITY, false);
    public static final KUpdateFlags FLAG_UPDATE_VOLUME = new KUpdateFlags(UPDATE_VOLUME, false);
    public static final KUpdateFlags FLAG_UPDATE_CONTENT_PALETTE = new KUpdateFlags(UPDATE_CONTENT_PALETTE, false);
    public static final KUpdateFlags FLAG_UPDATE_NONE = new KUpdateFlags(0, false);

    private static final String logTag = KLog.makeLogTag(KUpdateFlags.class);

    private int flags = 0;

    /**
     * Fixed at construction; the public constructors set true, the FLAG_ constants false.
     */
    private final boolean mutable;

    public KUpdateFlags() {
        mutable = true;
    }

    @Deprecated
    public KUpdateFlags(int flags) {
        this.flags = flags;
        this.mutable = true;
    }

    private KUpdateFlags(int flags, boolean mutable) {
        this.flags = flags;
        this.mutable = mutable;
    }

    public boolean containsAny(@Nullable KUpdateFlags cFlags) {
        // Check all
        if (contains(UPDATE_ALL)) {
            return true;
        }
        // Check if we set any specific flags
        else if (cFlags == null || (this.flags & cFlags.getFlags()) == 0) {
            return false;
        }

        return true;
    }


    public boolean contains(int flag) {
        // Requires every bit of flag: with only UPDATE_MUSIC_STATUS set,
        // contains(UPDATE_MUSIC_STATUS | UPDATE_MUSIC_PROGRESS) gives 16384 != 81920, so false. A
        // zero argument or an empty set gives false, and UPDATE_ALL is no wildcard here: 1 << 30 &
        // 256 is 0, so contains(UPDATE_BATTERY) is false on FLAG_UPDATE_ALL.
        if (this.flags != 0 && flag != 0) {
            return (this.flags & flag) == flag;
        }
        return false;
    }

    public void add(int flag) {
        // Keeps the shared FLAG_ constants unchanged; adding a bit already present changes
        // nothing.
        if (!mutable) {
            throw new IllegalStateException("Cannot add flags to an immutable instance");
        }
        this.flags |= flag;
    }

    public void add(KUpdateFlags flags) {
        add(flags.getFlags());
    }

    public void clear() {
        if (!mutable) {
            throw new IllegalStateException("Cannot clear flags of an immutable instance");
        }
        this.flags = 0;
    }

    @Deprecated
    public int getFlags() {
        return this.flags;
    }

    public boolean isEmpty() {
        return flags == 0;
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object o) {
        // Compares only the bits, so a mutable instance equals the immutable constant holding the
        // same bits.
        return o instanceof KUpdateFlags && this.flags == ((KUpdateFlags) o).flags;
    }

    public boolean isStatic() {
        // True when nothing beyond gyro and offset is set, including the empty set: GYRO|BATTERY
        // leaves 256 after masking, so false.
        int staticFlags = UPDATE_GYRO | UPDATE_OFFSET;
        return (this.flags & ~staticFlags) == 0;
    }

    public boolean hasTimeFlags() {
        return contains(UPDATE_TICK_SECOND) ||
            contains(UPDATE_TICK_MINUTE) ||
            contains(UPDATE_TICK_HOUR);
    }

    public void addFromDelta(Context context, KUpdateFlags usedFlags, DateTime now, DateTime oldTime) {
        // A missing previous time becomes the epoch instant, so the first call is still compared
        // rather than skipped.
        if (oldTime == null) {
            oldTime = new DateTime(0L);
        }
        // Integer division compares whole seconds: 61500 ms and 60900 ms give 61 and 60, so ticks
        // are checked; 60100 and 60900 both give 60 and nothing is added, not even a minute or
        // hour tick.
        if ((now.getMillis()/1000) != (oldTime.getMillis()/1000)) {
            this.add(KUpdateFlags.UPDATE_TICK_SECOND);
            // Progress is added only when the caller's used flags ask for it and the broker
            // reports playback; the cast requires the MUSIC broker to be a MusicBroker.
            if (usedFlags.contains(KUpdateFlags.UPDATE_MUSIC_PROGRESS)) {
                MusicBroker music = (MusicBroker) BrokerManager.getInstance(context).getBroker(BrokerType.MUSIC);
                if (music.isPlaying()) {
                    this.add(KUpdateFlags.UPDATE_MUSIC_PROGRESS);
                }
            }
            // On a day-of-year or zone-id change the minute and hour ticks are not added, so
            // contains on them returns false while containsAny still matches through UPDATE_ALL.
            if (now.getDayOfYear() != oldTime.getDayOfYear()) {
                // Update all flags on day change
                KLog.d(logTag, "Day Changed");
                this.add(KUpdateFlags.UPDATE_ALL);
            } else if (!now.getZone().getID().equals(oldTime.getZone().getID())) {
                // Timezone has been changed
                KLog.d(logTag, "Timezone Changed");
                this.add(KUpdateFlags.UPDATE_ALL);
            } else {
                // Minute and hour are compared separately: 10:59 to 11:00 adds both, 10:58 to
                // 10:59 adds only the minute tick.
                if (now.getMinuteOfDay() != oldTime.getMinuteOfDay()) {
                    this.add(KUpdateFlags.UPDATE_TICK_MINUTE);
                }
                if (now.getHourOfDay() != oldTime.getHourOfDay()) {
                    this.add(KUpdateFlags.UPDATE_TICK_HOUR);
                }
            }
        }
    }

    @Override
    public String toString() {
        // An empty set prints one space and UPDATE_ALL prints only "ALL " whatever else is set;
        // other sets list their names separated by spaces, with the trailing space trimmed.
        if (flags == 0) return " ";
        if (contains(UPDATE_ALL)) return "ALL ";
        StringBuilder sb = new StringBuilder();
        if (contains(UPDATE_OFFSET))    sb.append("OFFSET ");
        if (contains(UPDATE_GYRO))      sb.append("GYRO ");
        if (contains(UPDATE_TICK_SECOND))  sb.append("TICK_SECOND ");
        if (contains(UPDATE_TICK_MINUTE))  sb.append("TICK_MINUTE ");
        if (contains(UPDATE_TICK_HOUR))  sb.append("TICK_HOUR ");
        if (contains(UPDATE_BATTERY))   sb.append("BATTERY ");
        if (contains(UPDATE_LOCATION))  sb.append("LOCATION ");
        if (contains(UPDATE_WEATHER))   sb.append("WEATHER ");
        if (contains(UPDATE_SIGNAL))    sb.append("SIGNAL ");
        if (contains(UPDATE_CONNECTION))  sb.append("CONNECTION ");
        if (contains(UPDATE_CONTENT_BITMAP))  sb.append("CONTENT_BITMAP ");
        if (contains(UPDATE_CONTENT_TEXT))    sb.append("CONTENT_TEXT ");
        if (contains(UPDATE_MUSIC_STATUS))    sb.append("MUSIC_STATUS ");
        if (contains(UPDATE_MUSIC_COVER))     sb.append("MUSIC_COVER ");
        if (contains(UPDATE_MUSIC_PROGRESS))  sb.append("MUSIC_PROGRESS ");
        if (contains(UPDATE_BROADCAST))       sb.append("BROADCAST ");
        if (contains(UPDATE_SCREEN))          sb.append("SCREEN ");
        if (contains(UPDATE_VISIBILITY))      sb.append("VISIBILITY ");
        if (contains(UPDATE_GLOBAL))          sb.append("GLOBAL ");
        if (contains(UPDATE_NOTIFICATIONS))   sb.append("NOTIFICATIONS ");
        if (contains(UPDATE_FITNESS))         sb.append("FITNESS ");
        if (contains(UPDATE_SETTINGS))        sb.append("SETTINGS ");
        if (contains(UPDATE_SHELL))           sb.append("SHELL ");
        if (contains(UPDATE_CALENDAR))        sb.append("CALENDAR ");
        if (contains(UPDATE_VOLUME))          sb.append("VOLUME ");
        if (contains(UPDATE_TIMEZONE))        sb.append("TIMEZONE ");
        if (contains(UPDATE_CONTENT_PALETTE)) sb.append("PALETTE ");
        return sb.toString().trim();
    }
}
