/*
 * Holds a set of update reasons as bits of one long and answers which kinds of refresh a render or
 * a preset needs. Bits are combined with merge or addFlags, tested with hasFlag and intersects,
 * and converted to and from JSON, where only the long is written, under the key flags. Setting bit
 * 63 (FLAG_ALL) makes hasFlag report every flag as present. Instances made with the public
 * constructors or parsed from JSON accept changes; the shared constants and copies are built with
 * the immutable field false, and each mutator throws IllegalStateException on those.
 */
package org.lansaza.lib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MusicBroker;

public class UpdateFlags {

    /**
     * Every mutator checks this value: it goes ahead only when the value is true and throws when
     * it is false. The field is transient, so Gson neither writes nor reads it.
     */
    private final transient boolean immutable;

    /**
     * The bit set itself; Gson stores it as {"flags": n}, so an instance holding FLAG_ALL, the
     * sign bit, is written as a negative number.
     */
    @SerializedName("flags") private long flags;

    /**
     * Each constant is one bit of a long; the 1L operand keeps the shift in 64 bits, so 1L << 31
     * is 2147483648 rather than a negative int, and bits 32 to 34 can exist at all.
     */
    public static final long FLAG_SHELL               = 1L << 25L;
    public static final long FLAG_CALENDAR            = 1L << 26L;
    /**
     * Same value as FLAG_CALENDAR (bit 26), so hasFlag, intersects and toString cannot tell the
     * two apart; toString prints CALENDAR for either.
     */
    public static final long FLAG_CALENDAR_ALT        = 1L << 26L;
    public static final long FLAG_VOLUME              = 1L << 27L;
    public static final long FLAG_TIMEZONE            = 1L << 28L;
    public static final long FLAG_PALETTE             = 1L << 29L;
    public static final long FLAG_AIR_QUALITY         = 1L << 30L;
    public static final long FLAG_HIGH_BIT            = 1L << 31L;
    public static final long FLAG_EXTRA_I             = 1L << 32L;
    public static final long FLAG_VISUALIZER          = 1L << 33L;
    public static final long FLAG_COMPLICATIONS       = 1L << 34L;

    /**
     * Bit 63, the sign bit of the long; hasFlag and intersects treat it as meaning every flag at
     * once.
     */
    public static final long FLAG_ALL                 = 1L << 63L;

    /**
     * Bits 0 and 2, and bits 35 to 62, are assigned to no constant in this class.
     */
    public static final long FLAG_OFFSET              = 1L << 1L;
    public static final long FLAG_TICK_SECOND         = 1L << 3L;
    public static final long FLAG_TICK_MINUTE         = 1L << 4L;
    public static final long FLAG_TICK_HOUR           = 1L << 5L;
    public static final long FLAG_BATTERY             = 1L << 8L;
    public static final long FLAG_LOCATION            = 1L << 6L;
    public static final long FLAG_WEATHER             = 1L << 7L;
    public static final long FLAG_SIGNAL              = 1L << 9L;
    public static final long FLAG_CONNECTION          = 1L << 10L;
    public static final long FLAG_CONTENT_BITMAP      = 1L << 11L;
    public static final long FLAG_CONTENT_TEXT        = 1L << 12L;
    public static final long FLAG_GYRO                = 1L << 13L;
    public static final long FLAG_MUSIC_STATUS        = 1L << 14L;
    public static final long FLAG_MUSIC_COVER         = 1L << 15L;
    public static final long FLAG_MUSIC_PROGRESS      = 1L << 16L;
    public static final long FLAG_BROADCAST           = 1L << 17L;
    public static final long FLAG_SCREEN              = 1L << 18L;
    public static final long FLAG_VISIBILITY          = 1L << 19L;
    public static final long FLAG_GLOBAL              = 1L << 20L;
    public static final long FLAG_NOTIFICATIONS       = 1L << 21L;
    public static final long FLAG_FITNESS             = 1L << 22L;
    public static final long FLAG_SETTINGS            = 1L << 23L;
    public static final long FLAG_EXTRA_Z             = 1L << 24L;

    private static final String TAG = KLog.tag(UpdateFlags.class);

    /**
     * These shared instances are built with the immutable field false, so addFlags, merge,
     * clearFlags or removeFlags on them throws IllegalStateException; to combine them, merge them
     * into a new UpdateFlags(), as ContentUpdater.observeFlags does.
     */
    public static final UpdateFlags EMPTY = new UpdateFlags(0, false);

    public static final UpdateFlags VISIBILITY = new UpdateFlags(FLAG_VISIBILITY, false);
    public static final UpdateFlags VOLUME = new UpdateFlags(FLAG_VOLUME, false);
    public static final UpdateFlags VISUALIZER = new UpdateFlags(FLAG_VISUALIZER, false);
    public static final UpdateFlags CALENDAR_ALT = new UpdateFlags(FLAG_CALENDAR_ALT, false);
    public static final UpdateFlags CALENDAR = new UpdateFlags(FLAG_CALENDAR, false);
    public static final UpdateFlags SHELL = new UpdateFlags(FLAG_SHELL, false);
    public static final UpdateFlags EXTRA_Z = new UpdateFlags(FLAG_EXTRA_Z, false);
    public static final UpdateFlags GLOBAL = new UpdateFlags(FLAG_GLOBAL, false);
    public static final UpdateFlags SETTINGS = new UpdateFlags(FLAG_SETTINGS, false);
    public static final UpdateFlags FITNESS = new UpdateFlags(FLAG_FITNESS, false);
    public static final UpdateFlags NOTIFICATIONS = new UpdateFlags(FLAG_NOTIFICATIONS, false);
    public static final UpdateFlags COMPLICATIONS = new UpdateFlags(FLAG_COMPLICATIONS, false);
    public static final UpdateFlags SCREEN_AND_OFFSET = new UpdateFlags(FLAG_SCREEN | FLAG_OFFSET, false);
    public static final UpdateFlags TICK_MINUTE = new UpdateFlags(FLAG_TICK_MINUTE, false);
    public static final UpdateFlags TICK_SECOND = new UpdateFlags(FLAG_TICK_SECOND, false);
    public static final UpdateFlags OFFSET = new UpdateFlags(FLAG_OFFSET, false);
    public static final UpdateFlags BROADCAST = new UpdateFlags(FLAG_BROADCAST, false);
    public static final UpdateFlags SIGNAL = new UpdateFlags(FLAG_SIGNAL, false);
    public static final UpdateFlags MUSIC_PROGRESS = new UpdateFlags(FLAG_MUSIC_PROGRESS, false);
    public static final UpdateFlags MUSIC_STATUS_AND_PROGRESS = new UpdateFlags(FLAG_MUSIC_STATUS | FLAG_MUSIC_PROGRESS, false);
    public static final UpdateFlags CONTENT_TEXT = new UpdateFlags(FLAG_CONTENT_TEXT, false);
    public static final UpdateFlags CONTENT_BITMAP = new UpdateFlags(FLAG_CONTENT_BITMAP, false);
    public static final UpdateFlags MUSIC_COVER = new UpdateFlags(FLAG_MUSIC_COVER, false);
    public static final UpdateFlags LOCATION = new UpdateFlags(FLAG_LOCATION, false);
    public static final UpdateFlags BATTERY = new UpdateFlags(FLAG_BATTERY, false);
    public static final UpdateFlags GYRO = new UpdateFlags(FLAG_GYRO, false);
    public static final UpdateFlags TICK_HOUR = new UpdateFlags(FLAG_TICK_HOUR, false);
    public static final UpdateFlags PALETTE = new UpdateFlags(FLAG_PALETTE, false);
    public static final UpdateFlags ALL = new UpdateFlags(FLAG_ALL, false);
    public static final UpdateFlags WEATHER = new UpdateFlags(FLAG_WEATHER, false);
    public static final UpdateFlags HIGH_BIT = new UpdateFlags(FLAG_HIGH_BIT, false);
    public static final UpdateFlags EXTRA_I = new UpdateFlags(FLAG_EXTRA_I, false);

    // Names the callers use for the same flags (UpdateFlags objects, like the constants above).
    public static final UpdateFlags NONE = EMPTY;
    /**
     * These names reuse the objects above rather than building new ones, so for example ALL_FLAGS
     * == ALL holds and both reject changes.
     */
    public static final UpdateFlags ALL_FLAGS = ALL;
    public static final UpdateFlags OFFSET_FLAGS = OFFSET;
    public static final UpdateFlags SCREEN_OFFSET_FLAGS = SCREEN_AND_OFFSET;
    public static final UpdateFlags GYRO_FLAGS = GYRO;
    public static final UpdateFlags TICK_SECOND_FLAGS = TICK_SECOND;
    public static final UpdateFlags BATTERY_FLAGS = BATTERY;
    public static final UpdateFlags VISIBILITY_FLAGS = VISIBILITY;
    public static final UpdateFlags VISUALIZER_FLAGS = VISUALIZER;
    public static final UpdateFlags NOTIFICATIONS_FLAGS = NOTIFICATIONS;
    public static final UpdateFlags MUSIC_STATE_FLAGS = MUSIC_STATUS_AND_PROGRESS;
    public static final UpdateFlags MUSIC_PROGRESS_FLAGS = MUSIC_PROGRESS;
    public static final UpdateFlags MUSIC_COVER_FLAGS = MUSIC_COVER;
    /** Bit 24 is the layer index (z order) of the modules. */
    public static final UpdateFlags BIT_24_FLAGS = EXTRA_Z;
    public static final UpdateFlags MODULES_CHANGED = EXTRA_Z;
    /**
     * Several event names point at ALL, so raising any of them sets bit 63 and makes every hasFlag
     * check true for that update.
     */
    public static final UpdateFlags PRESET_LOAD_FLAGS = ALL;
    public static final UpdateFlags PRESET_LOADED = ALL;
    public static final UpdateFlags EDITOR_RESUMED = ALL;
    /**
     * BLUETOOTH, FLAG_USAGE_STATS and FLAG_UPDATE_CONNECTION each build their own object on bit
     * 10; equals reports them equal, but they are different references.
     */
    public static final UpdateFlags BLUETOOTH = new UpdateFlags(FLAG_CONNECTION, false);
    /** Bit 26 (CALENDAR_ALT) is the one the unread broker and function use. */
    public static final UpdateFlags INSTALLED_FLAGS = CALENDAR_ALT;

    // Features that a granted permission refreshes (UpdateFlags objects).
    public static final UpdateFlags FLAG_ALARM = SETTINGS;
    public static final UpdateFlags FLAG_PHONE_STATE = SIGNAL;
    public static final UpdateFlags FLAG_USAGE_STATS = new UpdateFlags(FLAG_CONNECTION, false);
    public static final UpdateFlags FLAG_UNREAD = CALENDAR_ALT;
    public static final UpdateFlags FLAG_RECORD_AUDIO = VISUALIZER;
    public static final UpdateFlags FLAG_REFRESH = ALL;

    // The FLAG_UPDATE_* names of KUpdateFlags, as UpdateFlags objects on the same bits.
    public static final UpdateFlags FLAG_UPDATE_NONE = EMPTY;
    public static final UpdateFlags FLAG_UPDATE_ALL = ALL;
    /**
     * FLAG_UPDATE_DEFAULT and FLAG_UPDATE_CONTENT are also ALL, so they carry bit 63 rather than a
     * narrower set.
     */
    public static final UpdateFlags FLAG_UPDATE_DEFAULT = ALL;
    public static final UpdateFlags FLAG_UPDATE_CONTENT = ALL;
    public static final UpdateFlags FLAG_UPDATE_OFFSET = OFFSET;
    public static final UpdateFlags FLAG_UPDATE_TICK_SECOND = TICK_SECOND;
    public static final UpdateFlags FLAG_UPDATE_TICK_MINUTE = TICK_MINUTE;
    public static final UpdateFlags FLAG_UPDATE_TICK_HOUR = TICK_HOUR;
    public static final UpdateFlags FLAG_UPDATE_LOCATION = LOCATION;
    public static final UpdateFlags FLAG_UPDATE_WEATHER = WEATHER;
    public static final UpdateFlags FLAG_UPDATE_BATTERY = BATTERY;
    public static final UpdateFlags FLAG_UPDATE_SIGNAL = SIGNAL;
    public static final UpdateFlags FLAG_UPDATE_CONNECTION = new UpdateFlags(FLAG_CONNECTION, false);
    public static final UpdateFlags FLAG_UPDATE_CONTENT_BITMAP = CONTENT_BITMAP;
    public static final UpdateFlags FLAG_UPDATE_CONTENT_TEXT = CONTENT_TEXT;
    public static final UpdateFlags FLAG_UPDATE_GYRO = GYRO;
    /**
     * Carries bits 14 and 16, status and progress, for a raw value of 16384 + 65536 = 81920.
     */
    public static final UpdateFlags FLAG_UPDATE_MUSIC_STATUS = MUSIC_STATUS_AND_PROGRESS;
    public static final UpdateFlags FLAG_UPDATE_MUSIC_COVER = MUSIC_COVER;
    public static final UpdateFlags FLAG_UPDATE_MUSIC_PROGRESS = MUSIC_PROGRESS;
    public static final UpdateFlags FLAG_UPDATE_BROADCAST = BROADCAST;
    /**
     * Also includes OFFSET: bits 18 and 1, raw value 262144 + 2 = 262146.
     */
    public static final UpdateFlags FLAG_UPDATE_SCREEN = SCREEN_AND_OFFSET;
    public static final UpdateFlags FLAG_UPDATE_VISIBILITY = VISIBILITY;
    /**
     * STATE and ANIMATIONS are the same object as VISIBILITY (bit 19).
     */
    public static final UpdateFlags FLAG_UPDATE_STATE = VISIBILITY;
    public static final UpdateFlags FLAG_UPDATE_ANIMATIONS = VISIBILITY;
    public static final UpdateFlags FLAG_UPDATE_GLOBAL = GLOBAL;
    public static final UpdateFlags FLAG_UPDATE_NOTIFICATIONS = NOTIFICATIONS;
    public static final UpdateFlags FLAG_UPDATE_FITNESS = FITNESS;
    public static final UpdateFlags FLAG_UPDATE_SETTINGS = SETTINGS;
    public static final UpdateFlags FLAG_UPDATE_LAYER_INDEX = EXTRA_Z;
    public static final UpdateFlags FLAG_UPDATE_SHELL = SHELL;
    public static final UpdateFlags FLAG_UPDATE_UNREAD = CALENDAR_ALT;
    public static final UpdateFlags FLAG_UPDATE_CALENDAR = CALENDAR;
    public static final UpdateFlags FLAG_UPDATE_VOLUME = VOLUME;
    public static final UpdateFlags FLAG_UPDATE_TIMEZONE = new UpdateFlags(FLAG_TIMEZONE, false);
    public static final UpdateFlags FLAG_UPDATE_CONTENT_PALETTE = PALETTE;
    public static final UpdateFlags FLAG_UPDATE_AIR_QUALITY = new UpdateFlags(FLAG_AIR_QUALITY, false);

    /**
     * Starts at zero with the immutable field true, so it accepts addFlags and merge; callers use
     * it as a fresh accumulator.
     */
    public UpdateFlags() {
        this.flags = 0;
        this.immutable = true;
    }

    /**
     * Wraps a raw bit set and accepts changes; for example new UpdateFlags(FLAG_BATTERY |
     * FLAG_WEATHER) holds 256 + 128 = 384.
     */
    public UpdateFlags(long flags) {
        this.flags = flags;
        this.immutable = true;
    }

    /**
     * Only this class can choose the field value; passing false gives an instance that every
     * mutator rejects.
     */
    private UpdateFlags(long flags, boolean immutable) {
        this.flags = flags;
        this.immutable = immutable;
    }

    /**
     * Returns a new empty instance for null, empty or unparsable input and when Gson yields null,
     * as it does for the text null; for example {"flags":80} gives bits 4 and 6, TICK_MINUTE and
     * LOCATION. Parse errors are swallowed, so a corrupt stored value reads as no flags. Gson
     * builds the result through the no-argument constructor, so it accepts changes.
     */
    @NonNull
    public static UpdateFlags fromJson(@Nullable String json) {
        if(!StringUtils.isEmpty(json)) {
            try {
                UpdateFlags updateFlags = KEnv.getGson().fromJson(json, UpdateFlags.class);
                if (updateFlags != null) {
                    return updateFlags;
                }
            } catch (Exception ignored) {}
        }
        return new UpdateFlags();
    }

    /**
     * ORs the bits in and returns this for chaining; it throws IllegalStateException when the
     * immutable field is false, as it is for the shared constants and for copy() results.
     */
    public UpdateFlags addFlags(long flags) {
        if (!immutable) {
            throw new IllegalStateException("Cannot add flags to an immutable instance");
        }
        this.flags |= flags;
        return this;
    }

    /**
     * Updates this {@code UpdateFlags} adding the specified {@code other} {@code UpdateFlags}
     *
     * @param other the other {@code UpdateFlags}
     */
    public UpdateFlags merge(UpdateFlags other) {
        // Same checks as addFlags: a null other throws NullPointerException, and merging into a
        // shared constant throws IllegalStateException. Merging ALL sets bit 63 and keeps the bits
        // already present.
        addFlags(other.flags);
        return this;
    }

    /**
     * Updates the current UpdateFlags adding the needed flags if the second has passed.
     *
     * @param dateTime Current time
     * @param lastTime Last time ticks were checked
     */
    public void updateTimeFlags(Context context, UpdateFlags presetFlags, DateTime dateTime, DateTime lastTime) {
        // A null lastTime becomes the epoch in the default zone, so a first call usually sees a
        // new second and a new day and raises FLAG_ALL.
        if (lastTime == null) {
            lastTime = new DateTime(0);
        }
        // Ticks are compared by whole seconds: 10:00:00.100 and 10:00:00.900 give the same value
        // after dividing the millis by 1000, so nothing is added, while 10:59:59.900 and
        // 11:00:00.100 fall in different seconds.
        if (dateTime.getMillis() / 1000 != lastTime.getMillis() / 1000) {
            addFlags(FLAG_TICK_SECOND);
            // The music broker is queried only when the preset flags include FLAG_MUSIC_PROGRESS,
            // or FLAG_ALL, which hasFlag counts as every flag; the cast assumes the MUSIC broker
            // is a MusicBroker.
            if (presetFlags.hasFlag(UpdateFlags.FLAG_MUSIC_PROGRESS)
                    && ((MusicBroker) BrokerManager.getInstance(context).getBroker(BrokerType.MUSIC)).isPlaying()) {
                addFlags(UpdateFlags.FLAG_MUSIC_PROGRESS);
            }
            // When the day or the time zone differs, every flag is raised. Only otherwise are
            // the minute and hour ticks checked on their own.
            if (dateTime.getDayOfYear() != lastTime.getDayOfYear()) {
                addFlags(FLAG_ALL);
            } else if (!dateTime.getZone().getID().equals(lastTime.getZone().getID())) {
                addFlags(FLAG_ALL);
            } else {
                // Example: going from 10:59:59.900 to 11:00:00.100 on the same day and in the same
                // zone gives minute of day 659 to 660 and hour 10 to 11, so TICK_SECOND,
                // TICK_MINUTE and TICK_HOUR are all added.
                if (dateTime.getMinuteOfDay() != lastTime.getMinuteOfDay()) {
                    addFlags(FLAG_TICK_MINUTE);
                }
                if (dateTime.getHourOfDay() != lastTime.getHourOfDay()) {
                    addFlags(FLAG_TICK_HOUR);
                }
            }
        }
    }

    /**
     * Resets the bits to zero under the same immutable-field check as addFlags.
     */
    public void clearFlags() {
        if (!immutable) {
            throw new IllegalStateException("Cannot clear flags of an immutable instance");
        }
        this.flags = 0;
    }

    /**
     * With bit 63 set the answer is true for any argument, even 0. Otherwise every bit of flag
     * must be present: with flags 262146 (SCREEN | OFFSET), hasFlag(FLAG_OFFSET) is true but
     * hasFlag(FLAG_OFFSET | FLAG_GYRO) is false because bit 13 is missing; 0 on either side gives
     * false.
     */
    public boolean hasFlag(long flag) {
        return (flags & FLAG_ALL) == FLAG_ALL || (flags != 0 && flag != 0 && ((flags & flag) == flag));
    }

    /**
     * Compares only the bits and ignores the immutable field, so a shared constant equals a
     * changeable instance with the same value; AppSettings.setPresetFlags relies on this to skip
     * writes when nothing changed.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof UpdateFlags) && flags == ((UpdateFlags)obj).flags;
    }

    /**
     * Returns {@literal true} if this UpdateFlags intersects with the given reference
     *
     * @param flagsToCheck the reference to UpdateFlags
     * @return {@literal true} if this references the given flags
     */
    public boolean intersects(@Nullable UpdateFlags flagsToCheck) {
        // The checks run in this order: a FLAG_ALL holder matches even null, otherwise a null
        // argument matches nothing, and an empty instance does not match ALL. For example,
        // TICK_MINUTE against SCREEN_AND_OFFSET gives 16 & 262146 = 0, so false.
        if (hasFlag(FLAG_ALL)) {
            return true;
        }
        if (flagsToCheck == null) {
            return false;
        }
        if (!isEmpty() && flagsToCheck.hasFlag(FLAG_ALL)) {
            return true;
        }
        return (flags & flagsToCheck.flags) != 0;
    }

    /**
     * @return the raw flags
     */
    public long getFlags() {
        return flags;
    }

    public boolean hasAirQuality() {
        return hasFlag(FLAG_AIR_QUALITY);
    }

    /**
     * True for the location, weather or air quality bit, and for any instance holding FLAG_ALL;
     * AppSettings uses it to pick location intervals and to decide whether to refresh location
     * when the preset flags change.
     */
    public boolean needsLocation() {
        return hasFlag(FLAG_LOCATION) || hasWeather() || hasAirQuality();
    }

    /**
     * Any one tick bit is enough; TICK_SECOND alone returns true.
     */
    public boolean needsTicks() {
        return hasFlag(FLAG_TICK_SECOND) || hasFlag(FLAG_TICK_MINUTE) || hasFlag(FLAG_TICK_HOUR);
    }

    /**
     * One bit from this set is enough; TICK_SECOND, OFFSET or WEATHER alone return false, while
     * FLAG_ALL returns true.
     */
    public boolean needsContent() {
        return hasFlag(FLAG_TICK_MINUTE)
            || hasFlag(FLAG_TICK_HOUR)
            || hasFlag(FLAG_BATTERY)
            || hasFlag(FLAG_MUSIC_STATUS)
            || hasFlag(FLAG_CONNECTION)
            || hasFlag(FLAG_BROADCAST)
            || hasFlag(FLAG_GLOBAL)
            || hasFlag(FLAG_EXTRA_Z)
            || hasFlag(FLAG_VOLUME)
            || hasFlag(FLAG_SCREEN)
            || hasFlag(FLAG_CALENDAR)
            || hasFlag(FLAG_NOTIFICATIONS);
    }

    public boolean hasWeather() {
        return hasFlag(FLAG_WEATHER);
    }

    /**
     * Tests the raw value, so an instance holding only FLAG_ALL is not empty;
     * ContentUpdater.publishFlags drops instances for which this is true.
     */
    public boolean isEmpty() {
        return flags == 0;
    }

    /**
     * @return Returns true if this UpdateFlags only has lightweight flags
     */
    public boolean isLightweight() {
        if (isEmpty()) {
            return true;
        }
        // Any bit outside VISUALIZER, GYRO and OFFSET makes the set heavy: GYRO | OFFSET gives
        // true, GYRO | BATTERY gives false, and ALL gives false because bit 63 lies outside the
        // mask.
        long lightweightFlags = FLAG_VISUALIZER
                | FLAG_GYRO
                | FLAG_OFFSET;
        return (flags & ~lightweightFlags) == 0;
    }

    /**
     * Removes the given flags from this UpdateFlags.
     *
     * @param flagsToRemove  containing flags to be removed from this UpdateFlags
     * @return this {@code UpdateFlags}
     */
    public UpdateFlags removeAll(UpdateFlags flagsToRemove) {
        // Clears every bit that is set in the argument; a null argument throws
        // NullPointerException, and like the other mutators this throws on instances whose
        // immutable field is false.
        removeFlags(flagsToRemove.flags);
        return this;
    }

    public void removeFlags(long flagsToRemove) {
        if (!immutable) {
            throw new IllegalStateException("Cannot add flags to an immutable instance");
        }
        this.flags &= ~flagsToRemove;
    }

    /**
     * The copy gets the immutable field false, so addFlags, merge and removeFlags on it throw; to
     * change a copy, merge it into new UpdateFlags().
     */
    @NonNull
    public UpdateFlags copy() {
        return new UpdateFlags(this.flags, false);
    }

    /**
     * Only the flags field is written, as {"flags": n}; fromJson reads that form back.
     */
    public String toJson() {
        return KEnv.getGson().toJson(this);
    }

    @Override
    @NonNull
    public String toString() {
        // An empty set prints a single space, and any FLAG_ALL holder prints ALL with a trailing
        // space, without listing the other bits.
        if (flags == 0) {
            return " ";
        }
        if (hasFlag(FLAG_ALL)) {
            return "ALL ";
        }
        // Names come out in a fixed order, separated by spaces, with the last space trimmed; for
        // example OFFSET | BATTERY gives OFFSET BATTERY. Bits 24, 31 and 32 have no name here, so
        // EXTRA_Z alone prints an empty string.
        StringBuilder sb = new StringBuilder();
        if (hasFlag(FLAG_OFFSET)) {
            sb.append("OFFSET ");
        }
        if (hasFlag(FLAG_GYRO)) {
            sb.append("GYRO ");
        }
        if (hasFlag(FLAG_TICK_SECOND)) {
            sb.append("TICK_SECOND ");
        }
        if (hasFlag(FLAG_TICK_MINUTE)) {
            sb.append("TICK_MINUTE ");
        }
        if (hasFlag(FLAG_TICK_HOUR)) {
            sb.append("TICK_HOUR ");
        }
        if (hasFlag(FLAG_BATTERY)) {
            sb.append("BATTERY ");
        }
        if (hasFlag(FLAG_LOCATION)) {
            sb.append("LOCATION ");
        }
        if (hasFlag(FLAG_WEATHER)) {
            sb.append("WEATHER ");
        }
        if (hasFlag(FLAG_SIGNAL)) {
            sb.append("SIGNAL ");
        }
        if (hasFlag(FLAG_CONNECTION)) {
            sb.append("CONNECTION ");
        }
        if (hasFlag(FLAG_CONTENT_BITMAP)) {
            sb.append("CONTENT_BITMAP ");
        }
        if (hasFlag(FLAG_CONTENT_TEXT)) {
            sb.append("CONTENT_TEXT ");
        }
        if (hasFlag(FLAG_MUSIC_STATUS)) {
            sb.append("MUSIC_STATUS ");
        }
        if (hasFlag(FLAG_MUSIC_COVER)) {
            sb.append("MUSIC_COVER ");
        }
        if (hasFlag(FLAG_MUSIC_PROGRESS)) {
            sb.append("MUSIC_PROGRESS ");
        }
        if (hasFlag(FLAG_BROADCAST)) {
            sb.append("BROADCAST ");
        }
        if (hasFlag(FLAG_SCREEN)) {
            sb.append("SCREEN ");
        }
        if (hasFlag(FLAG_VISIBILITY)) {
            sb.append("VISIBILITY ");
        }
        if (hasFlag(FLAG_GLOBAL)) {
            sb.append("GLOBAL ");
        }
        if (hasFlag(FLAG_NOTIFICATIONS)) {
            sb.append("NOTIFICATIONS ");
        }
        if (hasFlag(FLAG_FITNESS)) {
            sb.append("FITNESS ");
        }
        if (hasFlag(FLAG_SETTINGS)) {
            sb.append("SETTINGS ");
        }
        if (hasFlag(FLAG_SHELL)) {
            sb.append("SHELL ");
        }
        if (hasFlag(FLAG_CALENDAR)) {
            sb.append("CALENDAR ");
        }
        if (hasFlag(FLAG_VOLUME)) {
            sb.append("VOLUME ");
        }
        if (hasFlag(FLAG_TIMEZONE)) {
            sb.append("TIMEZONE ");
        }
        if (hasFlag(FLAG_PALETTE)) {
            sb.append("PALETTE ");
        }
        if (hasFlag(FLAG_AIR_QUALITY)) {
            sb.append("AIR_QUALITY ");
        }
        if (hasFlag(FLAG_VISUALIZER)) {
            sb.append("VISUALIZER ");
        }
        if (hasFlag(FLAG_COMPLICATIONS)) {
            sb.append("COMPLICATIONS ");
        }
        return sb.toString().trim();
    }


}
