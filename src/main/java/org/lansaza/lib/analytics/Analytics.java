package org.lansaza.lib.analytics;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.o0_2;

public class Analytics {

    // Events
    public static final String USER_SUBSCRIBED      = "user_subscribed";
    public static final String WEATHER_PROVIDER     = "weather_provider";

    private Analytics() {
        // Not to be instantiated...
    }

    /**
     * Nothing is recorded: every call returns at once and the context, id and action are dropped.
     */
    @SuppressLint("MissingPermission")
    public static void trackEvent(@o0_2 Context context, @o0_2 String id, @o0_2 String action) {
        // No-op
    }

}
