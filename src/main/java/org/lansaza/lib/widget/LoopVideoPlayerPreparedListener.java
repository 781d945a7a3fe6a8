/*
 * Passes each MediaPlayer prepared event to the static LoopVideoPlayerView.onMediaPrepared, and it
 * holds no state of its own.
 */
package org.lansaza.lib.widget;

import android.media.MediaPlayer;

public final class LoopVideoPlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        LoopVideoPlayerView.onMediaPrepared(mediaPlayer);
    }
}
