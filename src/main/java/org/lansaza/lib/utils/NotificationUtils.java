/*
 * Builds the intent for the notification listener settings screen and reports whether this app's
 * package name appears in the secure setting listing enabled listeners.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class NotificationUtils {
    public static Intent notificationListenerSettingsIntent() {
        return new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        // A missing setting counts as disabled; the check is a plain substring match.
        return flat != null && flat.contains(pkgName);
    }
}
