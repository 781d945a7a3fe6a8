/*
 * Writes a string user property to the FirebaseAnalytics instance obtained from the given context.
 * The two constants are property keys to pass as the key argument.
 */
package org.lansaza.lib.analytics;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Helper class to assign Firebase user properties
 */
public class AnalyticsHelper {

    /**
     * Private so that this class, which has only static members, is never instantiated.
     */
    private AnalyticsHelper() {
    }

    @SuppressLint("MissingPermission")
    public static void setUserProperty(@NonNull Context c, @NonNull String key, @NonNull String value) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(c);
        analytics.setUserProperty(key, value);
    }

    public static final String USER_SUBSCRIBED = "user_subscribed";
    public static final String WEATHER_PROVIDER = "weather_provider";
}
