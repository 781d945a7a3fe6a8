/*
 * Lists progress sources: battery, clock units, music position, media volume or a custom value.
 * getLevel reads the current value from the KContext's date time or brokers, and getSplitCount
 * gives the matching full-scale count. The update-flag methods tie each source to the content
 * changes that make it need an update.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.brokers.BatteryBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MusicBroker;
import org.lansaza.lib.brokers.VolumeBroker;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum Progress implements EnumLocalizer {
    BATTERY,
    H12,
    H24,
    MINS,
    MINS_5,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN}) SECS,
    MUSIC,
    MUSIC_VOLUME,
    CUSTOM;

    public boolean isCustom() {
        return this == CUSTOM;
    }

    private int replaceIfZero(int value, int replaceWith) {
        // Maps a zero reading to the full count, so a cycle that wraps to 0 reads as complete,
        // e.g. minute 0 reads as 60.
        return (value != 0) ? value : replaceWith;
    }

    public float getLevel(KContext ctx, float defLevel) {
        switch (this) {
            case MINS:
                return replaceIfZero(ctx.getDateTime().getMinuteOfHour(), 60);
            case MINS_5:
                // Integer division buckets minutes by five: minute 37 gives 7, and minutes 0 to 4
                // give 0, which is replaced by 12.
                return replaceIfZero(ctx.getDateTime().getMinuteOfHour() / 5, 12);
            case H12:
                // Hour 13 gives 1, and hours 0 and 12 both give 12.
                return replaceIfZero(ctx.getDateTime().getHourOfDay() % 12, 12);
            case H24:
                return replaceIfZero(ctx.getDateTime().getHourOfDay(), 24);
            case SECS:
                return replaceIfZero(ctx.getDateTime().getSecondOfMinute(), 60);
            case BATTERY:
                BatteryBroker battery = (BatteryBroker) ctx.getBroker(BrokerType.BATTERY);
                return battery.getLastBatterySample().levelPercent(battery.getBatteryLevel());
            case MUSIC:
                MusicBroker musicBroker = (MusicBroker) ctx.getBroker(BrokerType.MUSIC);
                if (musicBroker != null && musicBroker.getDuration() > 0) {
                    // Gives position as a percent of duration, e.g. position 30 of duration 120
                    // gives 25. The duration check avoids a division by zero, and a missing broker
                    // or a zero duration gives 0.
                    return 100f / musicBroker.getDuration() * musicBroker.getPosition();
                } else {
                    return 0;
                }
            case MUSIC_VOLUME:
                VolumeBroker volumeBroker = (VolumeBroker) ctx.getBroker(BrokerType.VOLUME);
                if (volumeBroker != null) {
                    // Reads the media stream volume as a percent; without a volume broker the
                    // level is 0.
                    return volumeBroker.readVolumePercent(VolumeStream.MEDIA.getMainStreamType());
                } else {
                    return 0;
                }
            case CUSTOM:
            default:
                return defLevel;
        }
    }

    /**
     * These are the full-scale values getLevel can reach for each source, e.g. 12 for H12 and 100
     * for the percentage sources. CUSTOM and anything else use the caller's default.
     */
    public int getSplitCount(int defaultValue) {
        switch (this) {
            case MINS_5:
            case H12:
                return 12;
            case H24:
                return 24;
            case MINS:
            case SECS:
                return 60;
            case BATTERY:
            case MUSIC:
            case MUSIC_VOLUME:
                return 100;
            default:
                return defaultValue;
        }
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

    private long getUsedFlag() {
        // Sources that share a clock unit share a flag, e.g. MINS and MINS_5 both use 16; CUSTOM
        // has no flag and gets 0.
        if (this == MINS || this == MINS_5) {
            return 16L;
        } else if (this == H24 || this == H12) {
            return 32L;
        } else if (this == SECS) {
            return 8L;
        } else if (this == MUSIC) {
            return 65536L;
        } else if (this == MUSIC_VOLUME) {
            return 134217728L;
        } else if (this == BATTERY) {
            return 256L;
        }
        return 0;
    }

    public boolean needsUpdate(UpdateFlags contentFlags) {
        // Long.MIN_VALUE is the sign bit: when the content flags carry it, every source reports
        // that it needs an update, whatever its own flag is.
        return contentFlags.hasFlag(Long.MIN_VALUE) || contentFlags.hasFlag(getUsedFlag());
    }

    public void getUsedFlags(UpdateFlags contentFlags) {
        // Despite its getter-style name, this adds this source's flag to the caller's UpdateFlags
        // and returns nothing.
        contentFlags.addFlags(getUsedFlag());
    }
}
