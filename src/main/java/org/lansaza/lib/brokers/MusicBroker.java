/*
 * Reads track, queue and playback data for the current media player from a bound SBNService
 * through its MusicService binder, and sends play/pause, next and previous as media key events
 * through AudioManager. The constructor binds at once; the connection callback stores the binder
 * and asks for cover and progress updates, and a disconnect clears it. Every getter checks both
 * the bound flag and the binder, and when the service is missing or throws RemoteException it
 * returns an empty value, or a sample value when isPreview() is true. Activation and refresh()
 * rebind when the service is gone, and release unbinds.
 */
package org.lansaza.lib.brokers;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.music.MediaState;
import org.lansaza.lib.options.MusicAction;
import org.lansaza.lib.services.MusicService;
import org.lansaza.lib.services.SBNService;
import org.lansaza.lib.utils.NotificationListenerUtils;

/**
 * Broker for Music media
 */
public class MusicBroker extends Broker {

    private final static String TAG = KLog.tagFor(MusicBroker.class);

    /**
     * Kept for the broker's whole life so that bind and unbind pass the same connection object;
     * the connection holds the broker only weakly.
     */
    private final ServiceConnection mServiceConnection = new MusicServiceConnection(this);

    /**
     * Result of the last bindService call; true does not mean the binder has arrived, so every
     * reader also checks mISBNService.
     */
    private boolean mServiceBound = false;

    /**
     * Binder proxy set by onServiceConnected and cleared on disconnect; null until the connection
     * completes.
     */
    MusicService mISBNService;

    protected MusicBroker(BrokerManager manager) {
        super(manager);
        // Binding starts in the constructor, but the binder arrives later, so getters return their
        // fallbacks until onServiceConnected runs.
        bind();
    }

    @Override
    protected void onRelease() {
        unbind();
    }

    @Override
    protected void onActiveChanged(boolean activated) {
        // Rebinds only on activation and only when the binder or the bound flag is missing;
        // deactivation leaves the binding in place.
        if (activated && (mISBNService == null || !mServiceBound)) {
            bind();
        }
    }

    public int getTitleCode() {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getQueueIndex();
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get title: " + e.getMessage());
            }
        }
        return 0;
    }

    public int getPosition() {
        if (mServiceBound && mISBNService != null) {
            try {
                // The service reports milliseconds; integer division gives whole seconds, e.g.
                // 65432 ms becomes 65.
                return (int) (mISBNService.getTrackPosition() / 1000);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get position: " + e.getMessage());
            }
        }
        // Preview shows a sample position of 100 seconds against the sample duration of 200 from
        // getDuration.
        return isPreview() ? 100 : 0;
    }

    public boolean isPlaying() {
        // Goes through getState, so an unbound or failing service counts as not playing.
        return getState() == MediaState.PLAYING;
    }

    public void refresh() {
        if (mServiceBound && mISBNService != null) {
            try {
                // Only asks the service to refresh; any new data reaches the caller later through
                // updates, not through this call.
                mISBNService.requestNotificationService();
                return;
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get info from service: " + e.getMessage());
                return;
            }
        }
        // Reached only when unbound or still waiting for the binder; bind unbinds any stale
        // binding first.
        bind();
    }

    public void sendAction(MusicAction action) {
        // Without a bound service the action is dropped silently, even though the key itself is
        // dispatched through AudioManager and not through the service.
        if (mServiceBound && mISBNService != null) {
            try {
                if (action == MusicAction.PLAY_PAUSE) {
                    sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                } else if (action == MusicAction.NEXT) {
                    sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                } else if (action == MusicAction.PREVIOUS) {
                    sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                } else {
                    KLog.warn(TAG, "Unknown action: " + action);
                }
                return;
            } catch (RemoteException e) {
                // A null AudioManager makes sendMediaKey throw RemoteException, which lands here
                // and is logged along with the action.
                KLog.warn(TAG, "Unable send event: " + action);
                return;
            }
        }
    }

    public String getAlbum() {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getTrackAlbum();
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get album: " + e.getMessage());
            }
        }
        return isPreview() ? "Album Name" : "";
    }

    public String getArtist() {
        if (mServiceBound && mISBNService != null) {

            try {
                return mISBNService.getTrackArtist();
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get artist: " + e.getMessage());
            }
        }
        return isPreview() ? "Artist Name" : "";
    }

    public Bitmap getCoverArt() {
        if (mServiceBound && mISBNService != null) {
            try {
                // OutOfMemoryError is caught as well, so a cover too large to deliver yields null
                // instead of ending the process.
                return mISBNService.getCoverBitmap();
            }
            catch (RemoteException | OutOfMemoryError e)
            {
                KLog.warn(TAG, "Unable to get cover art: " + e.getMessage());
            }
        }
        return null;
    }

    public String getCoverPath(){
        // The service hands the cover as a bitmap (getCoverArt), not as a file
        return "";
    }

    /**
     * Sends a media key press (down and up) to the active media session.
     */
    private void sendMediaKey(int keyCode) throws RemoteException {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            throw new RemoteException("No audio service");
        }
        // A down event followed by an up event is sent so that the pair forms one complete key
        // press.
        audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    public String getPackageName(){
        if (mServiceBound && mISBNService != null) {

            try {
                // Returns whatever the service reports as the player label; preview falls back to
                // a sample package string.
                return mISBNService.getPlayerLabel();
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get music package: " + e.getMessage());
            }
        }
        return isPreview() ? "org.music.package" : "";
    }

    public MediaState getState() {
        if (mServiceBound && mISBNService != null) {

            try {
                // The service sends the enum ordinal, so both sides must keep the same MediaState
                // order; e.g. ordinal 0 maps to MediaState.values()[0].
                return MediaState.values()[mISBNService.getMediaStateOrdinal()];
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get music package: " + e.getMessage());
            }
        }
        // NONE is also what isPlaying sees while unbound.
        return MediaState.NONE;
    }

    public int getQueueCount() {
        if (mServiceBound && mISBNService != null) {

            try {
                // A queue count of 0 is also the answer while unbound, so callers cannot tell an
                // empty queue from a missing service.
                return mISBNService.getQueueSize();
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get title: " + e.getMessage());
            }
        }
        return 0;
    }

    public String getSubTitle(int pos) {
        if (mServiceBound && mISBNService != null) {

            try {
                // pos goes to the service unchanged; no range check against getQueueCount is made
                // here.
                return mISBNService.getQueueItemSubtitle(pos);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get sub title: " + e.getMessage());
            }
        }
        return isPreview() ? "Queue title" : "";
    }

    public String getQueueTitle(int pos) {
        if (mServiceBound && mISBNService != null) {

            try {
                return mISBNService.getQueueItemTitle(pos);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get title: " + e.getMessage());
            }
        }
        return isPreview() ? "Queue title" : "";
    }

    public String getTrackTitle() {
        if (mServiceBound && mISBNService != null) {

            try {
                return mISBNService.getTrackTitle();
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get title: " + e.getMessage());
            }
        }
        return isPreview() ? "Track Title" : "";
    }

    public int getDuration() {
        if (mServiceBound && mISBNService != null) {

            try {
                // Milliseconds to whole seconds, as in getPosition.
                return (int) (mISBNService.getTrackDuration() / 1000);
            } catch (RemoteException e) {
                KLog.warn(TAG, "Unable to get duration: " + e.getMessage());
            }
        }
        // The unbound fallback is 1 rather than 0, so the fallback position over this duration
        // (0/1) stays defined; preview uses 200.
        return isPreview() ? 200 : 1;
    }

    private void bind() {
        // Unbinding first means a rebind never stacks a second binding on the same connection and
        // resets the flag before the new attempt.
        unbind();
        // Without notification-listener access no bind is tried and mServiceBound stays false
        // after unbind, so a later refresh or activation tries again.
        if (NotificationListenerUtils.isListenerEnabled(getContext())) {
            // bindService only reports whether binding started; the binder itself comes later
            // through onServiceConnected.
            mServiceBound = getContext().bindService(
                    new Intent(getContext(), SBNService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            KLog.warn(TAG, "Not registering service since Notification access not granted");
        }
    }

    private void unbind() {
        if (mServiceBound) {
            try {
                // Any exception from unbindService, such as the IllegalArgumentException for a
                // connection the system no longer holds, is swallowed; the flag is reset either
                // way.
                getContext().unbindService(mServiceConnection);
            } catch (Exception ignored) {
            }
        }
        mServiceBound = false;
    }

    /**
     * Holds the broker through a WeakReference so that a pending binding does not keep a released
     * broker reachable; callbacks for a collected broker only log.
     */
    private static class MusicServiceConnection implements ServiceConnection
    {
        private final WeakReference<MusicBroker> mBrokerRef;

        MusicServiceConnection(MusicBroker broker)
        {
            mBrokerRef = new WeakReference<>(broker);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicBroker broker = mBrokerRef.get();

            if (broker == null) {
                KLog.warn(TAG, "onServiceConnected: broker destroyed");
                return;
            }

            // asInterface wraps the raw binder as the MusicService interface, returning the local
            // object when in the same process and a proxy otherwise.
            broker.mISBNService = MusicService.Stub.asInterface(service);
            // Requests redraws of cover and progress now that real data can be read instead of the
            // fallbacks.
            broker.requestUpdate(UpdateFlags.MUSIC_COVER);
            broker.requestUpdate(UpdateFlags.MUSIC_PROGRESS);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MusicBroker broker = mBrokerRef.get();
            if (broker == null) {
                KLog.warn(TAG, "onServiceDisconnected: broker destroyed");
                return;
            }

            // Clearing both makes onActiveChanged and refresh bind again on their next call.
            broker.mISBNService = null;
            broker.mServiceBound = false;
        }
    }
}
