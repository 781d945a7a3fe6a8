/*
 * Holds the current track, queue and player of a media session in a form Gson can serialize, with
 * bitmaps and the cached position kept out as transient. Media state and position are read live
 * from NotificationService's active media controller when one exists, falling back to stored
 * values. updateState and setQueue both recompute the track index by title, so the index is right
 * whichever of the two arrives last. Media keys go to the controller first and are otherwise
 * broadcast to the player package.
 */
package org.lansaza.lib.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.MainSettings;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.LauncherResolver;

public class MusicState {

    private static final String TAG = KLog.tagOf(MusicState.class);

    @SerializedName("title")
    private String mTitle;

    @SerializedName("album")
    private String mAlbum;

    @SerializedName("artist")
    private String mArtist;

    @SerializedName("track_duration")
    private long mTrackDuration;

    /**
     * Stays -1 until setTrackPosition stores a value, and is returned only when no controller
     * state is available.
     */
    private transient long mTrackPosition = -1;

    @SerializedName("player_pkg")
    private String mPlayerPkg;

    @SerializedName("media_state")
    private MediaState mMediaState = MediaState.STOPPED;

    @SerializedName("media_queue")
    private MusicQueueItem[] mMusicQueue = new MusicQueueItem[0];

    /**
     * Index into mMusicQueue of the entry titled like mTitle, or 0 when none matches.
     */
    @SerializedName("media_index")
    private int mTrackNumber = 0;

    @SerializedName("cover_uri")
    private String mCoverUri = "";

    private transient Bitmap mCoverArt;

    @SerializedName("last_update")
    private long mLastUpdate = 0;

    /**
     * Returns a MusicQueueItem or null if invalid index
     *
     * @param index the index of the queue element
     * @return the queue element
     */
    @Nullable
    private MusicQueueItem getQueueItem(int index) {
        if(index >= 0 && mMusicQueue != null && index < mMusicQueue.length) {
            return mMusicQueue[index];
        }
        return null;
    }

    /**
     * Picks the first queue entry whose title equals mTitle, null-safely: with titles A, B, B and
     * mTitle B the index is 1, and with mTitle D it is 0, the same as a match on the first entry.
     * It also stamps mLastUpdate, so every track or queue change refreshes that time.
     */
    private synchronized void updateTrackIndex() {
        mLastUpdate = System.currentTimeMillis();
        mTrackNumber = 0;
        if (mMusicQueue != null) {
            for (int i = 0; i < mMusicQueue.length; i++) {
                if (StringUtils.equals(mMusicQueue[i].getTitle(), mTitle)) {
                    mTrackNumber = i;
                    break;
                }
            }
        }
    }

    private static void dispatchMediaKey(Context context, String player, int action, int code) {

        KeyEvent keyEvent = new KeyEvent(action, code);
        MediaController controller = NotificationService.getActiveMediaController();

        // The broadcast below runs only when there is no active controller or the controller did
        // not accept the event.
        boolean dispatched = controller != null && controller.dispatchMediaButtonEvent(keyEvent);
        if (!dispatched) {
            String receiver = LauncherResolver.getActivityNameForPackage(context, player);
            if (receiver == null || TextUtils.isEmpty(receiver)) {
                KLog.i(TAG, "Media controller didnt respond, no receiver for: " + player);
                // With no resolved activity, the package name itself is used as the class name of
                // the explicit intent.
                receiver = player;
            }

            Intent intent = new Intent();
            intent.setClassName(player, receiver);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            intent.setAction(Intent.ACTION_MEDIA_BUTTON);
            context.sendBroadcast(intent);
        }
    }

    public MediaState getMediaState() {
        MediaController controller = NotificationService.getActiveMediaController();
        if (controller != null) {
            PlaybackState playbackState = controller.getPlaybackState();
            if (playbackState != null) {
                // The live state is stored, so later calls without a controller return the last
                // state seen rather than the initial STOPPED.
                setMediaState(MediaState.fromPlayBackState(playbackState.getState()));
            }
        }
        return mMediaState;
    }

    public String getPlayerPackage(Context context) {
        if (!TextUtils.isEmpty(mPlayerPkg)) {
            return mPlayerPkg;
        }
        // Without a recorded player, the first entry of the configured set is used; HashSet order
        // is unspecified, so with several entries which one comes back is not fixed.
        MainSettings config = MainSettings.Companion.getInstance(context);
        HashSet<String> players = config.getPlayerPackages();
        if (players.size() > 0) {
            return players.iterator().next();
        }
        return "";
    }

    public String getQueueSubTitle(int position) {
        MusicQueueItem queueItem = getQueueItem(position);
        return queueItem != null ? queueItem.getSubTitle():"";
    }

    public String getQueueTitle(int position) {
        MusicQueueItem queueItem = getQueueItem(position);
        return queueItem != null ? queueItem.getTitle():"";
    }

    public long getTrackPosition() {
        MediaController controller = NotificationService.getActiveMediaController();
        if (controller != null) {
            PlaybackState playbackState = controller.getPlaybackState();
            if (playbackState != null) {
                return playbackState.getPosition();
            }
        }
        return mTrackPosition;
    }

    public synchronized void sendMediaKey(Context context, int action, int code) {
        dispatchMediaKey(context, getPlayerPackage(context), action, code);
    }

    public synchronized void setCoverArt(Bitmap bitmap) {
        mCoverArt = bitmap;
    }

    @Override
    public String toString() {
        // Joins title, artist, album, player, duration and state with slashes; null fields appear
        // as "null".
        return String.format("%s/%s/%s/%s/%s/%s", mTitle, mArtist, mAlbum, mPlayerPkg, mTrackDuration, mMediaState);
    }

    public synchronized boolean setPlayerPackage(String packageName) {
        // Returns false and keeps the queue when the package is unchanged, or when null is passed
        // while a package is set. Otherwise the queue is cleared, so null replacing null also
        // returns true and empties it.
        if (mPlayerPkg != null && (mPlayerPkg.equals(packageName) || packageName == null)) {
            return false;
        }
        mPlayerPkg = packageName;
        mMusicQueue = new MusicQueueItem[0];
        return true;
    }

    /**
     * Reports whether the value changed: setting 1500 twice returns true, then false.
     */
    public synchronized boolean setTrackPosition(long position) {
        if (mTrackPosition != position) {
            mTrackPosition = position;
            return true;
        } else {
            return false;
        }
    }

    public void updateState(String artist, String album, String title, long duration, String coverUri) {
        KLog.debugf(TAG, "State update: artist %s, album %s, title %s, len %d, cover %s",
                artist, album, title, duration, coverUri);

        mTrackDuration = duration;
        mArtist = artist;
        mAlbum = album;
        mTitle = title;
        mCoverUri = coverUri;

        updateTrackIndex();
    }

    /**
     * The array is filled before being assigned, so mMusicQueue never refers to a partly built
     * queue; a null list gives an empty queue.
     */
    public void setQueue(List<MediaSession.QueueItem> queueList) {
        MusicQueueItem[] queue;
        if (queueList != null) {
            queue = new MusicQueueItem[queueList.size()];
            for (int i = 0; i < queueList.size(); i++) {
                queue[i] = new MusicQueueItem(queueList.get(i));
            }
        } else {
            queue = new MusicQueueItem[0];
        }
        synchronized (this) {
            mMusicQueue = queue;
        }

        updateTrackIndex();
    }

    public Bitmap getCoverArt() {
        return mCoverArt;
    }

    public @NonNull
    String getCoverUri() {
        // Never returns null: a null or empty URI becomes "".
        return StringUtils.isEmpty(mCoverUri) ? "" : mCoverUri;
    }

    public long getLastUpdate() {
        return mLastUpdate;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getTrackDuration() {
        return mTrackDuration;
    }

    public int getQueueSize() {
        return mMusicQueue != null ? mMusicQueue.length:0;
    }

    public int getTrackNumber() {
        return mTrackNumber;
    }

    public void setMediaState(MediaState state) {
        mMediaState = state;
    }
}
