/*
 * Holds user-property names and a single static set method that writes one key and value as a
 * Firebase Analytics user property. The private constructor prevents instances.
 */
package org.lansaza.lib.firebase;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsPropertyHelper {

    public static final String PROPERTY_PROVIDER = "weather_provider";
    public static final String PROPERTY_SUBSCRIBED = "user_subscribed";

    private AnalyticsPropertyHelper() {}

    public static void set(@NonNull Context c, @NonNull String k, @NonNull String v) {
        FirebaseAnalytics.getInstance(c).setUserProperty(k,v);
    }
}
