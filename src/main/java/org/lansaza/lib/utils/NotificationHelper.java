package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class NotificationHelper {

    /**
     * Returns whether notification access has been granted.
     *
     * @return true if notification access has already been granted
     */
    public static boolean isNotificationEnabled(final Context context) {
        // The setting is a single string of enabled listeners. Access counts as granted when this
        // package name appears in it, and an unset value gives false.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String pkgName = context.getPackageName();
        return flat != null && flat.contains(pkgName);
    }

    /**
     * Gets an intent that should start the Settings activity where the user can grant
     * notification access.
     *
     * @return the intent
     */
    public static Intent getNotificationSettingsIntent() {
        return new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    }
}
