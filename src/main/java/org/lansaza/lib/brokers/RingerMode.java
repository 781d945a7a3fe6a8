/*
 * Maps AudioManager ringer mode values to these constants.
 */
package org.lansaza.lib.brokers;

import android.media.AudioManager;

import androidx.annotation.NonNull;

public enum RingerMode {
    NORMAL,
    SILENT,
    VIBRATE
    ;

    @NonNull
    public static RingerMode fromAudioManagerMode(int mode) {
        switch(mode) {
            case AudioManager.RINGER_MODE_SILENT: return SILENT;
            case AudioManager.RINGER_MODE_VIBRATE: return VIBRATE;
            default: return  NORMAL;
        }
    }
}
