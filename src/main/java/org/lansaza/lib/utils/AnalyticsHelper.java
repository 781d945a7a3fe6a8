/*
 * Reports app usage to Firebase Analytics through one shared, lazily created instance. Building
 * the instance binds it to the application context and at once pushes user properties taken from
 * the app configuration. The two setters record purchase and pro state as user properties. The
 * event methods put a name, or a file's URI and name, into a Bundle and log a named event.
 * onUpdateSettings can be called again later to refresh the configuration properties.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;

public class AnalyticsHelper {

    private static final String logTag = KLog.makeLogTag(AnalyticsHelper.class);
    private static AnalyticsHelper instance;

    /**
     * The first caller's context creates the instance; the context argument of every later call is
     * ignored.
     */
    public static AnalyticsHelper getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper(context);
        }
        return instance;
    }

    private final FirebaseAnalytics analytics;

    private AnalyticsHelper(@NonNull Context context) {
        // Taking the application context keeps the long-lived singleton from holding on to
        // whatever context the first caller passed in.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        // The configuration properties are set once here, so they are present before any event is
        // logged; callers re-invoke this method to update them.
        onUpdateSettings(context);
    }

    public void setPurchaseState(String purchaseState) {
        KLog.v(logTag, "setPurchaseState %s", purchaseState);
        analytics.setUserProperty("purchase_state", purchaseState);
    }

    public void setProState(String value) {
        KLog.v(logTag, "setProState %s", value);
        analytics.setUserProperty("has_pro", value);
    }

    public void onUpdateSettings(Context context) {
        KConfig cfg = KConfig.getInstance(context);
        analytics.setUserProperty("config_weather", cfg.getWeatherSourceName());
        analytics.setUserProperty("config_location_mode", cfg.getLocationMode(true).toString());
        analytics.setUserProperty("config_widget_size_mode", cfg.getWidgetSizeMode().toString());
        analytics.setUserProperty("user_launcher", LauncherUtils.getDefaultLauncherPkg(context));
    }

    public void onLoadTabSelected(String tabName) {
        KLog.v(logTag, "onLoadTabSelected %s", tabName);
        Bundle bundle = new Bundle();
        // The tab name is used as both item id and item name, so both parameters carry the same
        // value.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, tabName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, tabName);
        analytics.logEvent("select_load_tab", bundle);
    }

    public void onLoad(String loadMode, KFile file) {
        // Only files for which isSD() is true produce a load_preset event; every other file is
        // dropped without a log line.
        if (file.isSD()) {
            KLog.v(logTag, "onLoad %s %s", loadMode, file);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, loadMode);
            // The file's URI string is the item id and its name is the item name, so two files
            // with the same name still report distinct ids.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, file.toUriString());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, file.getName());
            analytics.logEvent("load_preset", bundle);
        }
    }

    public void onFunctionSelected(String name) {
        // Null or empty names are skipped, so no select_function event is logged with a blank id.
        if (!TextUtils.isEmpty(name)) {
            KLog.v(logTag, "onFunctionSelected %s", name);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
            analytics.logEvent("select_function", bundle);
        }
    }

    public void onDrawerClick(String name) {
        // Same guard as onFunctionSelected: a null or empty name logs nothing.
        if (!TextUtils.isEmpty(name)) {
            KLog.v(logTag, "onDrawerClick %s", name);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
            analytics.logEvent("click_drawer", bundle);
        }
    }


}
