/*
 * Translates Android PlaybackState integer codes into this app's own player-state enum through a
 * single switch.
 */
package org.lansaza.lib.music;

import android.media.session.PlaybackState;

public enum MediaState {
    STOPPED,
    PAUSED,
    PLAYING,
    FORWARDING,
    REWINDING,
    SKIPPING_FORWARDS,
    SKIPPING_BACKWARDS,
    BUFFERING,
    ERROR,
    NONE;

    /**
     * Nine platform states map one to one; every other code, such as STATE_NONE or
     * STATE_CONNECTING, falls through to NONE, so STOPPED is returned only for an actual stop.
     */
    protected static MediaState fromPlayBackState(int state) {
        switch (state) {
            case PlaybackState.STATE_STOPPED:
                return STOPPED;
            case PlaybackState.STATE_PAUSED:
                return PAUSED;
            case PlaybackState.STATE_PLAYING:
                return PLAYING;
            case PlaybackState.STATE_FAST_FORWARDING:
                return FORWARDING;
            case PlaybackState.STATE_REWINDING:
                return REWINDING;
            case PlaybackState.STATE_BUFFERING:
                return BUFFERING;
            case PlaybackState.STATE_ERROR:
                return ERROR;
            case PlaybackState.STATE_SKIPPING_TO_NEXT:
                return SKIPPING_FORWARDS;
            case PlaybackState.STATE_SKIPPING_TO_PREVIOUS:
                return SKIPPING_BACKWARDS;
        }
        return NONE;
    }

}
