/*
 * Shares one output-mix Visualizer among any number of callbacks: the first registration creates
 * and enables it, each FFT capture becomes a VisualizerData handed to every callback, and removing
 * the last callback disables and releases it. Both entry points synchronize on the class, so
 * creation and release never interleave.
 */
package org.lansaza.lib.visualizer;

import android.media.audiofx.Visualizer;

import java.util.concurrent.CopyOnWriteArrayList;

import org.lansaza.lib.KLog;

/**
 * Captures the spectrum of the audio output mix while at least one callback is registered.
 */
public final class VisualizerManager {
    private static final String TAG = KLog.tagFor(VisualizerManager.class);
    /**
     * Copy-on-write lets the capture thread iterate while register and unregister change the list,
     * without taking the class lock.
     */
    private static final CopyOnWriteArrayList<VisualizerCallback> callbacks = new CopyOnWriteArrayList<>();
    private static Visualizer visualizer;

    private VisualizerManager() {
    }

    public static synchronized void register(VisualizerCallback callback) {
        // A callback registered twice is kept once, so a single unregister removes it.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        // After a failed start the field is null again, so the next register retries.
        if (visualizer == null) {
            try {
                // Audio session 0 is the global output mix.
                visualizer = new Visualizer(0);
                // Index 1 of the range is the largest capture size allowed.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                // Captures at half the maximum rate, FFT only: the waveform flag is false, the FFT
                // flag true.
                visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                    }

                    @Override
                    public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                        VisualizerData data = new VisualizerData(fft);
                        for (VisualizerCallback c : callbacks) {
                            c.onUpdate(data);
                        }
                    }
                }, Visualizer.getMaxCaptureRate() / 2, false, true);
                visualizer.setEnabled(true);
            } catch (Exception e) {
                // No record audio permission or no audio session: nothing is captured
                KLog.warnWithError(TAG, "Unable to start visualizer", e);
                visualizer = null;
            }
        }
    }

    public static synchronized void unregister(VisualizerCallback callback) {
        callbacks.remove(callback);
        // Only the last removal frees the Visualizer; it is rebuilt on the next register.
        if (callbacks.isEmpty() && visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }
}
