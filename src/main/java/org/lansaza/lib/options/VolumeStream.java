/*
 * Volume stream choices mapped to AudioManager stream types, with a localized label.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.media.AudioManager;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum VolumeStream implements EnumLocalizer {
    MEDIA, RINGER, ALARM, ALL;

    /**
     * Returns a new array on each call. ALL lists music, ring and alarm in that order.
     */
    public int[] getStreamTypes() {
        switch (this) {
            case MEDIA:
                return new int[] { AudioManager.STREAM_MUSIC };
            case RINGER:
                return new int[] { AudioManager.STREAM_RING };
            case ALARM:
                return new int[] { AudioManager.STREAM_ALARM };
            case ALL:
                return new int[] { AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM };
        }
        throw new UnsupportedOperationException("Invalid type stream: " + this);
    }

    public int getMainStreamType() {
        // Takes the first entry, so ALL resolves to STREAM_MUSIC.
        return getStreamTypes()[0];
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

}
