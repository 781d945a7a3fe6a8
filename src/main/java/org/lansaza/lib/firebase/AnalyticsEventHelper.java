/*
 * Builds and sends one Firebase Analytics event. The constructor fixes the event name, and the
 * with methods set the item id, the name, a transaction id and an optional success flag. send
 * packs these into a Bundle, logs it, logs the event and sets the weather_provider user property
 * to the item id. Fields are kept after send, so calling it again sends the same event again.
 */
package org.lansaza.lib.firebase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KLog;

public class AnalyticsEventHelper {

    private static final String logTag = KLog.makeLogTag(AnalyticsEventHelper.class);

    public static final String EVENT_PROVIDER_UPDATE = "provider_update";
    private final String eventName;

    private final FirebaseAnalytics analytics;

    private String itemId = "";
    private String itemName = "";
    private Boolean success = null;
    private String transactionId = "";

    public AnalyticsEventHelper(@NonNull Context context, @NonNull String eventName) {
        analytics = FirebaseAnalytics.getInstance(context);
        this.eventName = eventName;
    }

    public AnalyticsEventHelper withId(@NonNull String itemId) {
        this.itemId = itemId;
        return this;
    }

    public AnalyticsEventHelper withName(@NonNull String itemName) {
        this.itemName = itemName;
        return this;
    }

    public AnalyticsEventHelper withApiKey(@NonNull String apiKey, @NonNull String type) {
        // Takes characters 4 to 7 of the key, reverses them and appends the lowercased type. For
        // example, "abcdefghij" with "APP" gives "efgh", then "hgfe", then "hgfe_app". Keys of
        // four characters or fewer give just "_app".
        this.transactionId = StringUtils.reverse(StringUtils.substring(apiKey, 4, 8));
        this.transactionId += "_" + type.toLowerCase();
        return this;
    }

    public AnalyticsEventHelper withLatLongApiKey(double lat, double lon) {
        // Coordinates are truncated toward zero. For example, 45.7 and 9.2 give "4509", and -3.5
        // becomes "-3".
        this.transactionId = String.format("%02d%02d", (int)lat, (int)lon);
        return this;
    }

    public AnalyticsEventHelper withSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public void send() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        // An empty name falls back to the item id.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, StringUtils.isEmpty(itemName) ? itemId : itemName);
        // The transaction parameter is omitted unless one of the key methods set it. The "_ok" or
        // "_ko" suffix is added only after withSuccess has been called.
        if (!StringUtils.isEmpty(transactionId)) {
            bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,
                    success == null ? transactionId : transactionId + (success ? "_ok" : "_ko"));
        }
        KLog.v(logTag, "%s: %s", eventName, bundle);
        this.analytics.logEvent(eventName, bundle);
        this.analytics.setUserProperty("weather_provider", itemId);
    }
}
