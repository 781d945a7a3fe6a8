/*
 * Bound service that exposes notification data and the current music state through a MusicService
 * binder and persists the music state as the "music" cache of CachedService. Binder setters act on
 * mMusicState and request a debounced broadcast; updateMediaState, setMetadata, setPlayerPackage
 * and setQueue also schedule a throttled cache write. Getters read mMusicState or delegate to
 * static NotificationInfo methods. loadCache replaces the in-memory state only with a newer cached
 * copy, and saveCache writes it when all caches or the music key are dirty.
 */
package org.lansaza.lib.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.session.MediaSession;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Set;

import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.music.MediaState;
import org.lansaza.lib.music.MusicState;
import org.lansaza.lib.music.NotificationInfo;
import org.lansaza.lib.music.NotificationService;

public class SBNService extends CachedService {

    /**
     * Sent by onNotificationsChanged in addition to the flagged refresh broadcast.
     */
    public final static String ACTION_NOTIFICATIONS_CHANGED = "org.lansaza.action.NOTIFICATIONS";

    private final static String CACHE_MUSIC = "music";
    private final static String TAG = KLog.tagFor(SBNService.class);

    /**
     * Starts as a fresh MusicState and may be swapped for the cached copy by loadCache on the
     * background thread.
     */
    private MusicState mMusicState = new MusicState();

    /**
     * Returned by onBind; each method either reads the current state or changes it and triggers a
     * debounced broadcast through the base class.
     */
    private final MusicService.Stub mBinder = new MusicService.Stub() {

        @Override
        public void requestNotificationService() {
            startNotificationService();
        }

        @Override
        public void setCoverBitmap(Bitmap bitmap) {
            updateAlbumArt(bitmap);
        }

        @Override
        public String getTrackTitle() {
            return mMusicState.getTitle();
        }

        @Override
        public String getTrackArtist() {
            return mMusicState.getArtist();
        }

        @Override
        public String getTrackAlbum() {
            return mMusicState.getAlbum();
        }

        // slot and active are passed straight to NotificationInfo, which sets their meaning and
        // range.
        @Override
        public String getNotificationPackage(int slot, boolean active) {
            return NotificationInfo.getPackageName(slot, active);
        }

        @Override
        public String getNotificationDescription(int slot, boolean active) {
            return NotificationInfo.getSummaryText(slot, active);
        }

        @Override
        public String getNotificationText(int slot, boolean active) {
            return NotificationInfo.getText(slot, active);
        }

        @Override
        public String getNotificationTitle(int slot, boolean active) {
            return NotificationInfo.getTitle(slot, active);
        }

        @Override
        public Icon getNotificationSmallIcon(int slot, boolean active) {
            return NotificationInfo.getSmallIcon(slot, active);
        }

        @Override
        public Icon getNotificationLargeIcon(int slot, boolean active) {
            return NotificationInfo.getLargeIcon(slot, active);
        }

        @Override
        public Bitmap getNotificationBitmap(int slot, boolean active) {
            return NotificationInfo.getNotificationBitmap(SBNService.this, slot, active);
        }

        @Override
        public String getAppLabel(String pkgName) {
            return NotificationInfo.getAppLabel(SBNService.this, pkgName);
        }

        @Override
        public PendingIntent getNotificationContentIntent(int slot, boolean active) {
            return NotificationInfo.getContentIntent(slot, active);
        }

        @Override
        public PendingIntent getNotificationDeleteIntent(int slot, boolean active) {
            return NotificationInfo.getDeleteIntent(slot, active);
        }

        @Override
        public int getNotificationColor(int slot, boolean active) {
            return NotificationInfo.getColor(slot, active);
        }

        @Override
        public int getNotificationPriority(int slot, boolean active) {
            return NotificationInfo.getPriority(slot, active);
        }

        @Override
        public int getNotificationCount(boolean isLight) {
            return NotificationInfo.countNotifications(isLight);
        }

        @Override
        public long getNotificationTime(int slot, boolean active) {
            return NotificationInfo.getPostTime(slot, active);
        }

        @Override
        public StatusBarNotification[] getNotifications() {
            return NotificationInfo.getActiveNotifications();
        }

        @Override
        public String getMusicStateInfo() {
            return getMusicInfo();
        }

        @Override
        public Bitmap getCoverBitmap() {
            return mMusicState.getCoverArt();
        }

        // The enum ordinal crosses the binder; updateMediaState maps it back by the same
        // declaration order.
        @Override
        public int getMediaStateOrdinal() {
            return mMusicState.getMediaState().ordinal();
        }

        @Override
        public long getTrackPosition() {
            return mMusicState.getTrackPosition();
        }

        @Override
        public int getQueueIndex() {
            return mMusicState.getTrackNumber();
        }

        @Override
        public long getTrackDuration() {
            return mMusicState.getTrackDuration();
        }

        @Override
        public int getQueueSize() {
            return mMusicState.getQueueSize();
        }

        @Override
        public String getQueueItemTitle(int position) {
            return mMusicState.getQueueTitle(position);
        }

        @Override
        public String getQueueItemSubtitle(int position) {
            return mMusicState.getQueueSubTitle(position);
        }

        @Override
        public String getPlayerLabel() {
            return mMusicState.getPlayerPackage(SBNService.this);
        }

        @Override
        public int getPackageNotificationCount(String packageName) {
            return NotificationInfo.getLineCountForPackage(packageName);
        }

        // Media state, metadata, player package and queue changes mark the music cache dirty;
        // position, cover art and playback refresh do not.
        @Override
        public void updateMediaState(int state) {
            setMediaState(state);
            scheduleCacheWrite(CACHE_MUSIC);
        }

        // Position changes are not scheduled for a cache write; they only lead to a progress
        // broadcast.
        @Override
        public void setPlaybackPosition(long position) {
            updatePosition(position);
        }

        @Override
        public void setMetadata(String title, String artist, String album, long duration, String packageName) {
            updateMetadata(title, artist, album, duration, packageName);
            scheduleCacheWrite(CACHE_MUSIC);
        }

        @Override
        public void setPlayerPackage(String packageName) {
            updateSourcePackage(packageName);
            scheduleCacheWrite(CACHE_MUSIC);
        }

        // Forwards the state as media keys instead of storing it.
        @Override
        public void refreshPlaybackState(int state) {
            updatePlaybackState(state);
        }

        @Override
        public void setQueue(List<MediaSession.QueueItem> queue) {
            updateQueue(queue);
            scheduleCacheWrite(CACHE_MUSIC);
        }

        // Sends both a flagged refresh, debounced by 200 ms, and an immediate
        // ACTION_NOTIFICATIONS_CHANGED intent.
        @Override
        public void onNotificationsChanged() {
            requestBroadcast(UpdateFlags.NOTIFICATIONS_FLAGS);
            sendBroadcast(new Intent(ACTION_NOTIFICATIONS_CHANGED));
        }
    };

    private void startNotificationService() {
        // Serializes start requests coming from onCreate and from the binder.
        synchronized (this) {
            Intent service = new Intent(this, NotificationService.class);
            try {
                // A failure to start is only logged; the binding step and the broadcast still run.
                startService(service);
            } catch (Exception e) {
                KLog.warn(TAG, "Unable to start service: " + e.getMessage());
            }
            NotificationService.ensureMusicServiceBound();
            requestBroadcast(UpdateFlags.MUSIC_STATE_FLAGS);
        }
    }

    private void updatePlaybackState(int state) {
        // Sends the state through sendMediaKey twice, with 0 and then 1 as the second argument.
        mMusicState.sendMediaKey(this, 0, state);
        mMusicState.sendMediaKey(this, 1, state);
        requestBroadcast(UpdateFlags.MUSIC_STATE_FLAGS);
    }

    private void updateAlbumArt(Bitmap bitmap) {
        mMusicState.setCoverArt(bitmap);
        requestBroadcast(UpdateFlags.MUSIC_STATE_FLAGS);
    }

    private void updateMetadata(String title, String artist, String album, long duration, String packageName) {
        mMusicState.updateState(title, artist, album, duration, packageName);
        // The two requests coalesce: the second removes the first pending runnable and merges its
        // flags, so one broadcast carries both MUSIC_STATE_FLAGS and MUSIC_COVER_FLAGS.
        requestBroadcast(UpdateFlags.MUSIC_STATE_FLAGS);
        requestBroadcast(UpdateFlags.MUSIC_COVER_FLAGS);
    }

    private void updateSourcePackage(String packageName) {
        // Broadcasts only when setPlayerPackage returns true; the binder method schedules the
        // cache write regardless.
        if (mMusicState.setPlayerPackage(packageName)) {
            requestBroadcast(UpdateFlags.MUSIC_STATE_FLAGS);
        }
    }

    private void updateQueue(List<MediaSession.QueueItem> queue) {
        mMusicState.setQueue(queue);
        requestBroadcast(UpdateFlags.MUSIC_STATE_FLAGS);
    }

    private void setMediaState(int ordinal) {
        // Maps the ordinal back by declaration order; an ordinal outside 0 to length minus 1
        // throws ArrayIndexOutOfBoundsException.
        mMusicState.setMediaState(MediaState.class.getEnumConstants()[ordinal]);
        requestBroadcast(UpdateFlags.MUSIC_STATE_FLAGS);
    }

    private void updatePosition(long position) {
        // A progress broadcast is sent only when setTrackPosition returns true.
        if (mMusicState.setTrackPosition(position)) {
            requestBroadcast(UpdateFlags.MUSIC_PROGRESS_FLAGS);
        }
    }

    @NonNull
    public String getMusicInfo() {
        return mMusicState.toString();
    }

    @Override
    protected void loadCache(CacheReader reader) {
        // readObject falls back to a new MusicState when the file is missing or invalid.
        MusicState ms = reader.readObject(CACHE_MUSIC, MusicState.class);
        // Only a strictly newer lastUpdate wins, so state set by binder calls before the read
        // finished is kept: cached 5000 against in-memory 3000 replaces it, while equal values
        // keep the current object.
        if (mMusicState == null || ms.getLastUpdate() > mMusicState.getLastUpdate()) {
            mMusicState = ms;
            requestBroadcast(UpdateFlags.MUSIC_STATE_FLAGS);
        }
    }

    @Override
    protected void saveCache(CacheWriter writer, @NonNull Set<String> dirtyKeys) {
        // An empty set means every cache was requested, as with the all sentinel or onDestroy.
        if (dirtyKeys.isEmpty() || dirtyKeys.contains(CACHE_MUSIC)) {
            writer.writeObject(CACHE_MUSIC, mMusicState);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first, starting the cache read and the screen receiver before the
        // notification service is started.
        super.onCreate();
        startNotificationService();
    }
}
