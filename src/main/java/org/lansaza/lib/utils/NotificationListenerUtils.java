/*
 * Checks whether this app is an enabled notification listener, and builds the intent that opens
 * the system screen for granting that access.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class NotificationListenerUtils {
    public static Intent getSettingsIntent() {
        return new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    }

    public static boolean isListenerEnabled(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String packageName = context.getPackageName();

        // An unset setting reads as null and counts as not enabled.
        return flat != null && flat.contains(packageName);
    }
}
