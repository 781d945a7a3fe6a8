package org.lansaza.lib.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.lansaza.config.WeatherConfig;
import org.lansaza.config.WidgetConfig;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KFile;

/**
 * Helper class to generate Analytics
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class AnalyticsTracker {
    private static final String TAG = KLog.makeTag(AnalyticsTracker.class);
    // The instance is created on the first getInstance call. Later calls ignore their context.
    private static AnalyticsTracker instance;
    private final FirebaseAnalytics analytics;

    private AnalyticsTracker(@NonNull Context context) {
        // The application context is used so the singleton never holds an Activity.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        // User properties are set once here. Call setUserProperties again to refresh them.
        setUserProperties(context);
    }

    public static AnalyticsTracker getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    /**
     * Track a "click_drawer" event when user clicks in drawer
     */
    public void logClickDrawer(String id) {
        // Null or empty ids are not logged. The same id fills both ITEM_ID and ITEM_NAME.
        if (!TextUtils.isEmpty(id)) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
            analytics.logEvent("click_drawer", bundle);
        }
    }

    /**
     * Track a "screen_view" event for a named screen or step of a screen
     */
    public void logScreen(String name) {
        if (!TextUtils.isEmpty(name)) {
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", name);
            analytics.logEvent("screen_view", bundle);
        }
    }

    /**
     * Track a "select_function" event whenever users invoke menu items
     */
    public void logSelectFunction(String id) {
        if (!TextUtils.isEmpty(id)) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
            analytics.logEvent("select_function", bundle);
        }
    }

    /**
     * Track a "load_preset" event when user loads a preset
     */
    public void logEventWithParams(String group, KFile preset) {
        // preset must be non-null. Presets without an authority (group) are not logged, and group
        // is sent only as the category.
        if (!TextUtils.isEmpty(preset.getAuthority())) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, group);
            bundle.putString("group_id", preset.getAuthority());
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, preset.getUriString());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, preset.getUriString());
            analytics.logEvent("load_preset", bundle);
        }
    }

    /**
     * Track a "select_load_tab" event when selecting a tab on load activity
     */
    public void logSelectLoadTab(String tab) {
        // Unlike the other events there is no empty check, so tab is sent as given.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, tab);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, tab);
        analytics.logEvent("select_load_tab", bundle);
    }

    public void setUserProperties(Context context) {
        // Each value is read from its settings store when this runs.
        analytics.setUserProperty("config_weather", WeatherConfig.Companion.getInstance(context).getSourceId());
        analytics.setUserProperty("config_location_mode", AppSettings.getInstance(context).getLocationMode(true).toString());
        analytics.setUserProperty("config_widget_size_mode", WidgetConfig.Companion.getInstance(context).getSizeMode().toString());
        analytics.setUserProperty("user_launcher", LauncherUtils.getDefaultLauncherPkg(context));
    }

    public void setHasPro(String value) {
        analytics.setUserProperty("has_pro", value);
    }

    public void setPurchaseState(String value) {
        analytics.setUserProperty("purchase_state", value);
    }
}
