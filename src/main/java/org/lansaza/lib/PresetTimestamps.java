package org.lansaza.lib;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Timings of the lock screen's own animations: the unlock fade and the scroll that ends in an
 * unlock run for the system's medium animation time.
 */
public class PresetTimestamps {

    @SuppressLint("StaticFieldLeak")
    private static PresetTimestamps instance;

    private final Context context;

    private PresetTimestamps(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PresetTimestamps getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new PresetTimestamps(context);
        }
        return instance;
    }

    /**
     * Duration of the unlock animation in ms
     */
    public int getAnimationDuration() {
        return context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }
}
