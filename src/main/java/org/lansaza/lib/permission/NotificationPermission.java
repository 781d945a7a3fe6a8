/*
 * Describes the notification-posting permission for Permission. POST_NOTIFICATIONS is requested
 * only on Android 13 (TIRAMISU) and later; on earlier versions the request list is empty. It
 * supplies its icon, title, rationale and request code, returns EMPTY update flags, and is offered
 * for a preset only under the conditions checked in isEnabledForPreset.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Locale;

import org.lansaza.config.BuildEnv;
import org.lansaza.config.NotificationSettings;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.R;

public class NotificationPermission extends Permission {

    /**
     * Drawn once at class load and shared by all instances.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    @NonNull
    public String[] getPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.POST_NOTIFICATIONS}
                : new String[0];
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_notification_clear_all;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_permission_notification;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        // Lowercased with Locale.ROOT so the result does not depend on the device's locale.
        return context.getString(R.string.permission_notification_rationale).toLowerCase(Locale.ROOT);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_notification);
    }

    @Override
    public UpdateFlags getFeature(@NonNull Context context) {
        return UpdateFlags.EMPTY;
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        // The app context comes from the preset's root module and is used only to read
        // NotificationSettings.
        Context context = preset.getRootModule().getAppContext();
        // Requires all three: Android 13 or later, BuildEnv.requiresForegroundService2(), and
        // notifications enabled in NotificationSettings.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && BuildEnv.requiresForegroundService2()
                && NotificationSettings.Companion.getInstance(context).isNotificationEnabled();
    }
}
