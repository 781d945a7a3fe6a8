/*
 * Holds event name constants and a static trackEvent entry point whose body is empty, so calls
 * record nothing.
 */
package org.lansaza.lib.analytics;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

public class Analytics {

    // Events
    public static final String USER_SUBSCRIBED      = "user_subscribed";
    public static final String WEATHER_PROVIDER     = "weather_provider";

    /**
     * Private so the class is used only through its static members.
     */
    private Analytics() {
        // Not to be instantiated...
    }

    @SuppressLint("MissingPermission")
    public static void trackEvent(@NonNull Context context, @NonNull String id, @NonNull String action) {
        // No-op
    }

}
