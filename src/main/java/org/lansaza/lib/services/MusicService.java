/*
 * Declares the calls exchanged between the notification listener, the service that holds music and
 * notification state, and the brokers that read it. The interface covers track metadata, playback
 * state and position, the queue, cover art, and per-notification fields. Stub only registers the
 * object under its descriptor and resolves it through queryLocalInterface. It does not override
 * onTransact, and asInterface hands out no proxy, so these methods reach the implementation only
 * as direct Java calls within one process.
 */
package org.lansaza.lib.services;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

import java.util.List;

/**
 * Binder interface of {@link SBNService}: the notification listener pushes music and
 * notification state into it, and the brokers read that state back. SBNService, the listener and
 * the brokers run in the app's process, so a client always gets the service's own Stub.
 */
public interface MusicService extends IInterface {

    void requestNotificationService() throws RemoteException;

    void setCoverBitmap(Bitmap bitmap) throws RemoteException;

    String getTrackTitle() throws RemoteException;

    String getTrackArtist() throws RemoteException;

    String getTrackAlbum() throws RemoteException;

    /**
     * This getter and the notification getters after it pick a notification by the pair of a slot
     * index and an active flag.
     */
    String getNotificationPackage(int slot, boolean active) throws RemoteException;

    String getNotificationDescription(int slot, boolean active) throws RemoteException;

    String getNotificationText(int slot, boolean active) throws RemoteException;

    String getNotificationTitle(int slot, boolean active) throws RemoteException;

    Icon getNotificationSmallIcon(int slot, boolean active) throws RemoteException;

    Icon getNotificationLargeIcon(int slot, boolean active) throws RemoteException;

    Bitmap getNotificationBitmap(int slot, boolean active) throws RemoteException;

    String getAppLabel(String pkgName) throws RemoteException;

    PendingIntent getNotificationContentIntent(int slot, boolean active) throws RemoteException;

    PendingIntent getNotificationDeleteIntent(int slot, boolean active) throws RemoteException;

    int getNotificationColor(int slot, boolean active) throws RemoteException;

    int getNotificationPriority(int slot, boolean active) throws RemoteException;

    int getNotificationCount(boolean isLight) throws RemoteException;

    long getNotificationTime(int slot, boolean active) throws RemoteException;

    StatusBarNotification[] getNotifications() throws RemoteException;

    String getMusicStateInfo() throws RemoteException;

    Bitmap getCoverBitmap() throws RemoteException;

    int getMediaStateOrdinal() throws RemoteException;

    long getTrackPosition() throws RemoteException;

    int getQueueIndex() throws RemoteException;

    long getTrackDuration() throws RemoteException;

    int getQueueSize() throws RemoteException;

    String getQueueItemTitle(int position) throws RemoteException;

    String getQueueItemSubtitle(int position) throws RemoteException;

    String getPlayerLabel() throws RemoteException;

    int getPackageNotificationCount(String packageName) throws RemoteException;

    void updateMediaState(int state) throws RemoteException;

    void setPlaybackPosition(long position) throws RemoteException;

    void setMetadata(String title, String artist, String album, long duration, String packageName) throws RemoteException;

    void setPlayerPackage(String packageName) throws RemoteException;

    void refreshPlaybackState(int state) throws RemoteException;

    void setQueue(List<MediaSession.QueueItem> queue) throws RemoteException;

    void onNotificationsChanged() throws RemoteException;

    /**
     * Base of the service side; {@link #asInterface} gives clients the service's own instance.
     */
    abstract class Stub extends Binder implements MusicService {
        /**
         * Kept private, so clients reach it only through asInterface. It is the name
         * attachInterface registers and queryLocalInterface looks up.
         */
        private static final String DESCRIPTOR = "org.lansaza.lib.services.MusicService";

        public Stub() {
            // Registration makes queryLocalInterface on this binder return this object, which is
            // what asInterface relies on.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface behind a binder from onServiceConnected, or null when the binder is null
         * or is not a MusicService of this process.
         */
        public static MusicService asInterface(IBinder binder) {
            // A null binder, for example after a failed bind, gives null.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so the result is null rather
            // than a proxy, and callers must handle null.
            return local instanceof MusicService ? (MusicService) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so the object handed out as a binder and the one
            // asInterface returns are the same instance.
            return this;
        }
    }
}
