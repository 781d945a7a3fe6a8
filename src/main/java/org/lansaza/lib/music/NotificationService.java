/*
 * Listens to status-bar notifications and active media sessions, and forwards both to a bound
 * MusicService remote interface. On create it binds SBNService. Once connected, it registers a
 * session listener that attaches a Callback to each controller from a selected package and pushes
 * metadata, cover art, queue, position and state for the controller chosen as current.
 * Notification events mark a filtered notification cache dirty, keep a per-package count and tell
 * the bound service to refresh, binding it first when needed. A static instance, set in the
 * constructor, backs the static helpers.
 */
package org.lansaza.lib.music;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.MainSettings;
import org.lansaza.config.NotificationSettings;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.KustomUri;
import org.lansaza.lib.Schedulers;
import org.lansaza.lib.services.MusicService;
import org.lansaza.lib.services.SBNService;
import org.lansaza.lib.utils.ErrorReporter;

public class NotificationService extends NotificationListenerService {

    static final String TAG = KLog.tagFor(NotificationService.class);

    /**
     * Assigned only in the constructor; every static accessor falls back to null, zero or an empty
     * array while it is null.
     */
    private static NotificationService sInstance;

    private SessionListener mSessionListener;
    /**
     * Callbacks registered on the current relevant controllers; the list is emptied and rebuilt
     * under its own lock on every active-session change.
     */
    private final LinkedList<Callback> mMediaCallbacks = new LinkedList<>();
    /**
     * Controller whose updates are forwarded; callbacks on other controllers ignore playback-state
     * changes and take over on metadata only when their controller is playing.
     */
    private MediaController mMediaController;

    /**
     * Per-package count of visible notifications, changed under its own lock on post and remove
     * and read by getNotificationCount.
     */
    private final HashMap<String, Integer> mNotificationsCounter = new HashMap<>();
    /**
     * Filtered copy returned by getActiveNotifications; reloaded only while null or while the
     * dirty flag below is set.
     */
    private StatusBarNotification[] mNotificationsCache = null;
    /**
     * Set by every notification event and by screen-off, cleared only after a successful reload.
     */
    private boolean mNotificationsCacheDirty = true;
    private final BroadcastListener mBroadcastListener = new BroadcastListener();
    /**
     * Remote interface of the bound service; null before the connection arrives and after a
     * disconnect, which makes requireMusicService throw.
     */
    MusicService mISBNService;
    /**
     * Records whether bindService accepted the request; checked so onNotificationsChanged and
     * ensureMusicServiceBound do not issue a second bind while one is pending.
     */
    private boolean mServiceBound = false;
    private final ServiceConnection mServiceConnection = new SBNServiceConnection(this);

    /**
     * Holds the listener service through a weak reference, so a connection callback arriving after
     * destruction only logs a warning.
     */
    private static class SBNServiceConnection implements ServiceConnection {

        private final WeakReference<NotificationService> mServiceRef;

        SBNServiceConnection(NotificationService service) {
            mServiceRef = new WeakReference<>(service);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NotificationService sbnService = mServiceRef.get();
            if (sbnService == null) {
                KLog.warn(TAG, "onServiceConnected: service destroyed");
                return;
            }
            // Media tracking and the notification refresh both need the remote interface, so they
            // start only after it is wrapped here.
            sbnService.mISBNService = MusicService.Stub.asInterface(service);
            sbnService.registerMediaSessionListenerInternal();
            sbnService.onNotificationsChanged(true);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            org.lansaza.lib.music.NotificationService sbnService = mServiceRef.get();
            if (sbnService == null) {
                KLog.warn(TAG, "onServiceDisconnected: service destroyed");
                return;
            }
            sbnService.mISBNService = null;
            // Clearing the bound flag lets the next notification event or ensureMusicServiceBound
            // bind again.
            sbnService.mServiceBound = false;
            sbnService.unregisterMediaSessionListenerInternal();
        }
    }

    /**
     * One per relevant controller; each forwards that controller's changes to the music service,
     * but only while the controller is the current one or is taking over.
     */
    private class Callback extends MediaController.Callback {

        private final MediaController mController;

        Callback(MediaController controller) {
            mController = controller;
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            try {
                if (metadata != null) {
                    MusicService musicService = requireMusicService();
                    // A controller that is not current takes over only if it is playing; otherwise
                    // its metadata is dropped, so a paused player cannot replace the active one.
                    if (mMediaController != mController) {
                        final PlaybackState state = mController.getPlaybackState();
                        if (state == null || state.getState() != PlaybackState.STATE_PLAYING) {
                            return;
                        }
                        mMediaController = mController;
                        musicService.updateMediaState(MediaState.fromPlayBackState(state.getState()).ordinal());
                    }
                    musicService.setPlayerPackage(mController.getPackageName());
                    onQueueChanged(mController.getQueue());
                    // The last path segment is the current time in tenths of a second (12345 ms
                    // gives 123), so a bitmap cover URI changes between tracks; a title or album
                    // segment is added only when a bitmap is used.
                    KustomUri.Builder builder = new KustomUri.Builder()
                            .setAuthority("bitmap")
                            .setType("music")
                            .appendPath(mController.getPackageName())
                            .appendPath(Long.toString(System.currentTimeMillis() / 100));
                    // Cover sources are tried in order: a player-specific HTTPS extra, the art
                    // bitmap, the album-art bitmap, the art URI, then the album-art URI; the first
                    // non-empty one is kept.
                    String uri = "";
                    if (StringUtils.isEmpty(uri) && metadata.containsKey("com.spotify.music.extra.ART_HTTPS_URI")) {
                        uri = metadata.getString("com.spotify.music.extra.ART_HTTPS_URI");
                    }
                    if (StringUtils.isEmpty(uri) && metadata.containsKey(MediaMetadata.METADATA_KEY_ART)) {
                        Bitmap art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                        if (art != null) {
                            uri = builder.appendPath(metadata.getString(MediaMetadata.METADATA_KEY_TITLE)).build().toUriString();
                            // The bitmap itself goes to the service separately; the built URI only
                            // names it.
                            musicService.setCoverBitmap(art);
                        }
                    }
                    if (StringUtils.isEmpty(uri) && metadata.containsKey(MediaMetadata.METADATA_KEY_ALBUM_ART)) {
                        Bitmap art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                        if (art != null) {
                            uri = builder.appendPath(metadata.getString(MediaMetadata.METADATA_KEY_ALBUM)).build().toUriString();
                            musicService.setCoverBitmap(art);
                        }
                    }
                    if (StringUtils.isEmpty(uri) && metadata.containsKey(MediaMetadata.METADATA_KEY_ART_URI)) {
                        uri = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
                    }
                    if (StringUtils.isEmpty(uri) && metadata.containsKey(MediaMetadata.METADATA_KEY_ALBUM_ART_URI)) {
                        uri = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                    }
                    // getString may return null for the extra key, so a null URI is sent as an
                    // empty string.
                    musicService.setMetadata(
                            metadata.getString(MediaMetadata.METADATA_KEY_ARTIST),
                            metadata.getString(MediaMetadata.METADATA_KEY_ALBUM),
                            metadata.getString(MediaMetadata.METADATA_KEY_TITLE),
                            metadata.getLong(MediaMetadata.METADATA_KEY_DURATION),
                            uri != null ? uri : ""
                    );
                }
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to update music info", e);
            }
        }

        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackState state) {
            // Position and state come only from the current controller, so background sessions
            // cannot overwrite what is shown.
            if (state != null && mMediaController == mController) {
                try {
                    MusicService musicService = requireMusicService();
                    musicService.setPlaybackPosition(state.getPosition());
                    musicService.updateMediaState(MediaState.fromPlayBackState(state.getState()).ordinal());
                } catch (Exception e) {
                    KLog.warnWithError(TAG, "Unable to update music state", e);
                }
            }
        }


        @Override
        public void onQueueChanged(@Nullable List<MediaSession.QueueItem> queue) {
            try {
                requireMusicService().setQueue(queue);
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to update music queue", e);
            }
        }

    }

    /**
     * Rebuilds the callbacks whenever the set of active sessions changes and picks the controller
     * to follow.
     */
    private class SessionListener implements MediaSessionManager.OnActiveSessionsChangedListener {

        @Override
        public void onActiveSessionsChanged(List<MediaController> controllers) {
            // Read once per change; an empty set means every package that passes isPackageSelected
            // is accepted.
            HashSet<String> selectedPackages = MainSettings.Companion.getInstance(getApplicationContext()).getPlayerPackages();
            synchronized (mMediaCallbacks) {
                LinkedList<MediaController> relevantControllers = new LinkedList<>();

                // Filter relevant controllers
                if (controllers != null) {
                    for (MediaController controller : controllers) {
                        String packageName = controller != null ? controller.getPackageName() : "";
                        // A controller is kept only if its package passes isPackageSelected and is
                        // either in the player set or that set is empty; for example, with the set
                        // {a}, package b is dropped even if it is selected.
                        if (controller != null && MainSettings.Companion.getInstance(NotificationService.this).isPackageSelected(packageName)) {
                            if (selectedPackages.isEmpty() || selectedPackages.contains(packageName)) {
                                relevantControllers.add(controller);
                            }
                        }
                    }
                }

                // Remove old callbacks
                for (Callback cb : mMediaCallbacks) {
                    if (cb != null) {
                        try {
                            cb.mController.unregisterCallback(cb);
                        } catch (Exception ignore) {
                        }

                    }
                }
                mMediaCallbacks.clear();

                // With no relevant session left, the current controller is dropped and the service
                // is told that playback stopped.
                if (relevantControllers.isEmpty()) {
                    mMediaController = null;
                    try {
                        requireMusicService().updateMediaState(MediaState.STOPPED.ordinal());
                    } catch (Exception e) {
                        KLog.warnWithError(TAG, "Unable to update music state", e);
                    }
                } else {
                    boolean foundPlaying = false;
                    // Every relevant controller gets a callback; if several are playing, the last
                    // one in the list ends as current, since each one overwrites mMediaController.
                    for (MediaController controller : relevantControllers) {
                        final Callback callback = new Callback(controller);
                        controller.registerCallback(callback);

                        PlaybackState playbackState = controller.getPlaybackState();
                        mMediaCallbacks.add(callback);
                        if (playbackState != null && playbackState.getState() == PlaybackState.STATE_PLAYING) {
                            mMediaController = controller;
                            foundPlaying = true;
                            callback.onMetadataChanged(controller.getMetadata());
                            callback.onPlaybackStateChanged(playbackState);
                        }
                    }

                    // If not found any playing, force first controller update
                    if (!foundPlaying) {
                        // The controller for the previous active session is used if that session
                        // is still relevant; otherwise the first relevant controller is used.
                        MediaController previous = mMediaController;
                        // Falls back to the first relevant controller when there was no previous
                        // one or its session token no longer appears.
                        mMediaController = relevantControllers.getFirst();
                        if (previous != null) {
                            for (MediaController controller : relevantControllers) {
                                if (previous.getSessionToken().equals(controller.getSessionToken())) {
                                    mMediaController = controller;
                                    break;
                                }
                            }
                        }
                        // Each callback whose controller shares the chosen package replays the
                        // chosen controller's metadata and state; only a callback on that
                        // controller itself, or on a playing one, passes the current-controller
                        // checks.
                        for (Callback callback : mMediaCallbacks) {
                            if (callback != null && callback.mController != null) {
                                if (StringUtils.equals(callback.mController.getPackageName(), mMediaController.getPackageName())) {
                                    callback.onMetadataChanged(mMediaController.getMetadata());
                                    callback.onPlaybackStateChanged(mMediaController.getPlaybackState());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private MediaSessionManager getMediaSessionManager() {
        return (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
    }

    @Nullable
    public static MediaController getActiveMediaController() {
        if (sInstance != null) {
            return sInstance.mMediaController;
        }
        return null;
    }

    @NonNull
    protected static StatusBarNotification[] getActiveNotificationsStatic() {
        if (sInstance != null) {
            return sInstance.getActiveNotifications();
        }
        return new StatusBarNotification[0];
    }

    /**
     * Unknown packages and a missing instance both give 0.
     */
    public static int getNotificationCount(String packageName) {
        if (sInstance != null) {
            Integer count = sInstance.mNotificationsCounter.get(packageName);
            if (count == null) {
                return 0;
            }
            return count;
        }
        return 0;
    }

    public static void cancelNotificationStatic(StatusBarNotification sbn) {
        if (sInstance != null) {
            sInstance.cancelNotification(sbn.getKey());
        }
    }

    /**
     * Throws instead of returning null, so each caller's catch block logs "not ready" as an
     * ordinary failure.
     */
    private MusicService requireMusicService() throws Exception {
        if (mISBNService == null) {
            throw new Exception("SBN service not ready");
        }
        return mISBNService;
    }

    private boolean hasMediaSessionListener() {
        return mSessionListener != null;
    }

    Boolean isPackageAllowed(String packageName) throws Exception {
        return MainSettings.Companion.getInstance(this).isPackageSelected(packageName);
    }

    /**
     * Called on the main thread with the package-setting result; false does nothing, and true
     * starts media tracking if no listener exists before setting the player package.
     */
    void setPlaybackTarget(String packageName, Boolean allowed) throws Throwable {
        if (allowed) {
            if (!hasMediaSessionListener()) {
                registerMediaSessionListenerInternal();
            }
            requireMusicService().setPlayerPackage(packageName);
        }
    }

    private void onNotificationsChanged(boolean updateService) {
        // The cache is always marked dirty; the remote refresh happens only when updateService is
        // true.
        mNotificationsCacheDirty = true;
        if (updateService) {
            if (mISBNService != null) {
                try {
                    mISBNService.onNotificationsChanged();
                } catch (Exception e) {
                    KLog.warnWithError(TAG, "On notification posted / removed", e);
                }
            } else {
                // When the service is not connected, a bind is started; the connection callback
                // then calls this method again with true.
                KLog.warn(TAG, "SBN service not bound");
                if (!mServiceBound) {
                    bindMusicService();
                }
            }
        }
    }

    /**
     * Binds only when an instance exists, no interface is held and no bind is pending.
     */
    public static void ensureMusicServiceBound() {
        if (sInstance != null && sInstance.mISBNService == null && !sInstance.mServiceBound) {
            sInstance.bindMusicService();
        }
    }

    private void registerMediaSessionListenerInternal() {
        // Unregistering first prevents a second listener and duplicate callbacks when this runs
        // again on reconnect or from setPlaybackTarget.
        unregisterMediaSessionListenerInternal();
        if (NotificationSettings.isNotificationListenerEnabled(this)) {
            KLog.info(TAG, "Registering Media Session Manager");
            final ComponentName componentName = new ComponentName(this, NotificationService.class);
            final MediaSessionManager manager = getMediaSessionManager();
            if (manager != null) {
                try {
                    mSessionListener = new SessionListener();
                    manager.addOnActiveSessionsChangedListener(mSessionListener, componentName);
                    // The current sessions are fed in right away, so tracking starts without
                    // waiting for the next session change.
                    mSessionListener.onActiveSessionsChanged(manager.getActiveSessions(componentName));
                } catch (SecurityException | IllegalArgumentException e) {
                    KLog.warnWithError(TAG, "Unable to register media session listener", e);
                }
            }
        }
    }

    private void unregisterMediaSessionListenerInternal() {
        // Callbacks are detached here, but the list is left as is; the next active-session change
        // unregisters and clears it again.
        for (Callback cb : mMediaCallbacks) {
            if (cb != null) {
                try {
                    cb.mController.unregisterCallback(cb);
                } catch (Exception ignore) {
                }

            }
        }
        MediaSessionManager manager = getMediaSessionManager();
        if (manager != null && mSessionListener != null) {
            KLog.info(TAG, "Removing Media Session Manager");
            manager.removeOnActiveSessionsChangedListener(mSessionListener);
        }
    }


    @Override
    public StatusBarNotification[] getActiveNotifications() {
        synchronized (this) {
            if (mNotificationsCache == null || mNotificationsCacheDirty) {
                StatusBarNotification[] notifications;
                try {
                    notifications = super.getActiveNotifications();
                    // On N and above, the system list is filtered through
                    // NotificationInfo.isVisibleNotification before it is cached.
                    if (KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
                        ArrayList<StatusBarNotification> filteredNotifications = new ArrayList<>();
                        for (StatusBarNotification sbn : notifications) {
                            if (NotificationInfo.isVisibleNotification(sbn)) {
                                filteredNotifications.add(sbn);
                            }
                        }
                        notifications = filteredNotifications.toArray(new StatusBarNotification[0]);
                    }
                    mNotificationsCache = notifications;
                    mNotificationsCacheDirty = false;
                } catch (RuntimeException e) {
                    // Keep the previous cache
                } catch (Exception e) {
                    ErrorReporter.INSTANCE.report(this, e);
                }
            }
            // A failed first load still yields an empty array, never null.
            if (mNotificationsCache == null) {
                mNotificationsCache = new StatusBarNotification[0];
            }
            return mNotificationsCache;
        }
    }

    private void bindMusicService() {
        synchronized (this) {
            try {
                Intent i = new Intent();
                i.setClass(this, SBNService.class);
                // The result of bindService is stored directly, so a refused bind leaves the flag
                // false and a later event retries.
                mServiceBound = bindService(i, mServiceConnection, BIND_AUTO_CREATE);
                KLog.infoFormat(TAG, "Bind music service: %b", mServiceBound);
            } catch (Exception e) {
                KLog.error(TAG, "Unable to bind", e);
            }
        }
    }

    public NotificationService() {
        super();
        // Each new instance replaces the static reference used by the static helpers.
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The bind starts at creation, so the remote interface is usually ready before the first
        // notification arrives.
        bindMusicService();
        mBroadcastListener.registerScreenOffReceiver(this);
    }

    @Override
    public void onDestroy() {
        // Tear-down reverses onCreate and also detaches the media-session callbacks.
        mBroadcastListener.unregisterScreenOffReceiver(this);
        unregisterMediaSessionListenerInternal();
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Counts and allow checks are per package.
        String packageName = sbn.getPackageName();
        // A notification already in the cache (same package and id) is an update, not a new one
        boolean differentNotification = true;
        // Reads the cache as last loaded; a notification with the same package and id counts as an
        // update, not a new arrival.
        StatusBarNotification[] cache = mNotificationsCache;
        if (cache != null) {
            for (StatusBarNotification notification : cache) {
                if (packageName.equals(notification.getPackageName()) && notification.getId() == sbn.getId()) {
                    differentNotification = false;
                    break;
                }
            }
        }
        if (differentNotification) {
            // Only new, visible notifications raise the count; for example, a package at 2 goes to
            // 3 on a new id and stays at 2 when an existing id is reposted.
            synchronized (mNotificationsCounter) {
                // Only notifications that pass NotificationInfo.isVisibleNotification are counted,
                // matching the filter applied to the cache.
                if (NotificationInfo.isVisibleNotification(sbn)) {
                    if (!mNotificationsCounter.containsKey(packageName)) {
                        mNotificationsCounter.put(packageName, 1);
                    } else {
                        mNotificationsCounter.put(packageName, mNotificationsCounter.get(packageName) + 1);
                    }
                }
            }
            try {
                // The trampoline scheduler runs the settings check on the calling thread, and the
                // Boolean result is delivered on the main thread to setPlaybackTarget.
                Single.fromCallable(new PackageAllowedCallable(this, packageName))
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.trampoline())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PackageAllowedConsumer(this, packageName));
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to send music notification", e);
            }
        }
        // An update to an existing notification only marks the cache dirty; the service is told
        // only about new notifications.
        onNotificationsChanged(differentNotification);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        // Counts are keyed by package name, not by notification key.
        String sbnKey = sbn.getPackageName();
        synchronized (mNotificationsCounter) {
            // The count is rebuilt from the cache as last loaded: that package's entries minus
            // one, never below zero. For example, 3 cached entries give 2, and none give 0.
            if (NotificationInfo.isVisibleNotification(sbn) && mNotificationsCounter.containsKey(sbnKey)) {
                int count = 0;
                if (mNotificationsCache != null) {
                    for (StatusBarNotification notification : mNotificationsCache) {
                        if (notification != null && notification.getPackageName().equals(sbnKey)) {
                            count++;
                        }
                    }
                }
                mNotificationsCounter.put(sbnKey, Math.max(0, count - 1));
            }
        }
        // Removal always triggers a remote refresh, unlike an updated post.
        onNotificationsChanged(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public void onCustomEvent(String event, Bundle extras) {
    }

    /**
     * On screen-off the cache is only marked dirty, without a remote refresh, so the next read
     * reloads it.
     */
    private class BroadcastListener extends BroadcastReceiver {

        private void registerScreenOffReceiver(Context context) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                // Registered as exported through ContextCompat, which supplies the receiver flag
                // on every platform level.
                ContextCompat.registerReceiver(context, this, intentFilter, ContextCompat.RECEIVER_EXPORTED);
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to register receiver", e);
            }
        }

        private void unregisterScreenOffReceiver(Context context) {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to register receiver", e);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                onNotificationsChanged(false);
            }
        }
    }

}
