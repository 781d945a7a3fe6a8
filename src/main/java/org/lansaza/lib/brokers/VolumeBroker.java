/*
 * Tracks stream volumes as percentages and the ringer mode, and sends a VOLUME update when either
 * changes. mVolumeHistory keeps a percent for each stream; readVolumePercent seeds it the first
 * time a stream is read, and the settings content observer re-reads every cached stream and
 * notifies if any value differs. Ringer changes arrive through a foreground filter for
 * RINGER_MODE_CHANGED_ACTION. onRefresh(true) registers the observer and onRefresh(false)
 * unregisters it; both then force a recheck. setVolume either adjusts each stream step by step or
 * sets it to a percentage.
 */
package org.lansaza.lib.brokers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.provider.Settings;

import java.util.HashMap;

import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.VolumeAction;
import org.lansaza.lib.options.VolumeStream;

/**
 * Broker that handles volume changes
 *
 */
public class VolumeBroker extends Broker {

    private static final String TAG = KLog.tagFor(VolumeBroker.class);

    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, Integer> mVolumeHistory = new HashMap<>();

    private AudioManager mAudioManager;

    /**
     * Null until the first read, so the first checkRingerMode call always notifies.
     */
    private RingerMode mLastRingerMode = null;

    private final VolumeObserver mVolumeContentObserver = new VolumeObserver();

    /**
     * Creates a new instance.
     *
     * @param manager the manager
     */
    VolumeBroker(BrokerManager manager) {
        super(manager);
    }

    @Override
    protected void onStart() {

    }

    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * Returns the cached percent when present. Otherwise it reads the stream, and that read also
     * seeds the cache.
     */
    private int getCachedVolume(int stream) {
        synchronized (mVolumeHistory) {
            if (mVolumeHistory.containsKey(stream)) {
                return mVolumeHistory.get(stream);
            }
        }
        return readVolumePercent(stream);
    }

    private void checkRingerMode() {
        final RingerMode mode = RingerMode.fromAudioManagerMode(getAudioManager().getRingerMode());
        if (mLastRingerMode != mode) {
            notifyUpdate(UpdateFlags.VOLUME);
            mLastRingerMode = mode;
        }
    }

    @Override
    protected void onIntentReceived(UpdateFlags flags, Intent intent) {
        super.onIntentReceived(flags, intent);
        if (AudioManager.RINGER_MODE_CHANGED_ACTION.equalsIgnoreCase(intent.getAction())) {
            checkRingerMode();
        }
    }

    @Override
    protected void onRefresh(boolean startUp) {
        // On start-up the observer watches all system settings, including descendant URIs.
        if (startUp) {
            getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeContentObserver);
        } else {
            getContext().getContentResolver().unregisterContentObserver(mVolumeContentObserver);
        }
        // Calling onChange directly brings cached volumes and the ringer mode in line whether the
        // observer was just registered or removed.
        mVolumeContentObserver.onChange(true);
        checkRingerMode();
    }

    @Override
    protected void onRegisterFilters(IntentFilter fgFilter, IntentFilter bgFilter) {
        super.onRegisterFilters(fgFilter, bgFilter);
        fgFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
    }

    public void setVolume(VolumeStream volumeStream, VolumeAction volumeAction, int change, boolean noUI) {
        for (int stream : volumeStream.getStreamTypes()) {
            // The current read comes first and seeds the cache, so on a stream's first use the
            // cached and current values are equal.
            final int currentVolume = readVolumePercent(stream);
            final int cachedVolume = getCachedVolume(stream);
            final int direction = volumeAction.getAndroidDirection(currentVolume, cachedVolume, change);

            // Flag 0 changes the volume without showing the system volume panel.
            int flags = noUI ? 0 : AudioManager.FLAG_SHOW_UI;
            if (volumeAction != VolumeAction.SET) {
                getAudioManager().adjustStreamVolume(stream, direction, flags);
            } else {
                // SET treats change as a percent of the stream maximum: with a maximum of 15 and
                // change 40, 15/100*40 gives 6.
                int streamVolume = (int)((getAudioManager().getStreamMaxVolume(stream) / 100f) * change);
                getAudioManager().setStreamVolume(stream, streamVolume, flags);
            }
        }
    }

    public RingerMode getRingerMode() {
        if (mLastRingerMode == null) {
            mLastRingerMode = RingerMode.fromAudioManagerMode(getAudioManager().getRingerMode());
        }
        return mLastRingerMode;
    }

    /**
     * Gets volume percent.
     *
     * @param stream the stream
     * @return the volume percent
     */
    public int readVolumePercent(int stream) {
        int should = 0;
            try {
                // With a maximum of 10 and a volume of 4, 10 times 4 gives 40. On any exception it
                // is logged and 0 is returned.
                should = (int) ((100f / getAudioManager().getStreamMaxVolume(stream)) * getAudioManager().getStreamVolume(stream));
                synchronized (mVolumeHistory) {
                    // Only the first reading is stored; later changes reach the cache through the
                    // observer.
                    if (!mVolumeHistory.containsKey(stream)) {
                        mVolumeHistory.put(stream, should);
                    }
                }
            } catch (Exception ex) {
                KLog.warnWithError(TAG, "Unable to get volume ", ex);
            }
        return should;
    }

    private class VolumeObserver extends ContentObserver {

        /**
         * Creates a content observer without a handler.
         */
        VolumeObserver() {
            // Built with no handler, so callbacks are not posted to a chosen looper.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            boolean changed = false;
            for (int stream : mVolumeHistory.keySet()) {
                int newVolume = readVolumePercent(stream);
                // The cached Integer is unboxed for the comparison, and the notification is sent
                // once after the loop, however many streams changed.
                if (mVolumeHistory.get(stream) != newVolume) {
                    mVolumeHistory.put(stream, newVolume);
                    changed = true;
                }
            }
            if (changed) {
                notifyUpdate(UpdateFlags.VOLUME);
            }
        }
    }
}
