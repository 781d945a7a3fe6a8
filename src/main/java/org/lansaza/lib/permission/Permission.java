package org.lansaza.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mikepenz.iconics.typeface.IIcon;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.PermissionRequests;
import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.extensions.ContextsKtKt;
import org.lansaza.lib.render.Preset;

import resources.R;

/**
 * A base permission definition, contains some commons methods used to handle permissions
 */
public abstract class Permission {

    /**
     * Shared by every instance of every subclass, so all log lines from permission handling carry
     * the same tag.
     */
    private static final String logTag = KLog.tagFor(Permission.class);

    /**
     * Each permission is a single shared instance; the constructor is protected, so callers should
     * use these constants rather than creating new objects.
     */
    public static final Permission STORAGE = new StoragePermission();
    public static final LocationPermission LOCATION = new LocationPermission();
    public static final BackgroundLocationPermission BACKGROUND_LOCATION = new BackgroundLocationPermission();
    public static final Permission CALENDAR = new CalendarPermission();
    public static final Permission NOTIFICATION = new NotificationPermission();
    public static final Permission BLUETOOTH = new BluetoothPermission();
    public static final Permission UNREAD = new UnreadMailPermission();
    public static final Permission PHONE_STATE = new PhoneStatePermission();
    public static final Permission CALL_PHONE = new CallPhonePermission();
    public static final FingerprintPermission FINGERPRINT = new FingerprintPermission();
    public static final Permission USAGE_STATS = new UsageStatsPermission();
    public static final Permission RECORD_AUDIO = new RecordAudioPermission();

    /**
     * Open the app settings screen.
     *
     * @param context a Context instance
     */
    public static void openAppSettings(@NonNull Context context) {
        // Opens the system details screen for this app, for example "package:" followed by
        // context.getPackageName().
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        ContextsKtKt.startActivitySafely(context, intent);
    }


    /**
     * This is meant to be protected, subclasses should not be created outside
     */
    protected Permission() {
    }

    /**
     * Test if the permission is granted
     *
     * @param context a Context instance
     * @return True if granted, false otherwise
     */
    public boolean isGranted(@NonNull Context context) {
        // Every managed permission must pass. An empty permission array therefore counts as
        // granted.
        for (String permission : getPermissions()) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Test if a single permission is granted, if the permission is not requestable it is
     * declared granted
     *
     * @param context    a Context instance
     * @param permission the permission to test
     * @return True if granted or not requestable, false otherwise
     */
    protected boolean isPermissionGranted(@NonNull Context context, @NonNull String permission) {
        // Short-circuits: a permission that is not requestable counts as granted, and
        // checkSelfPermission is never called for it.
        return !isRequestable(context, permission) ||
                (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Get message to show in the request dialog, this contains the "Permission Required:" plus
     * the permission rationale.
     *
     * @param context    a Context instance
     * @return The request message for the AlertDialog
     */
    public String getRequestMessage(@NonNull Context context) {
        // Produces "<permission_request string>: <rationale>".
        return String.format("%s: %s", context.getString(R.string.permission_request), getRationale(context));
    }

    /**
     * True if the provided permission is in the list of managed permissions
     *
     * @param permission the permission to check for
     * @return True if the permission is included, false otherwise
     */
    public final boolean containsPermission(@Nullable String permission) {
        for (String containedPermission : getPermissions()) {
            if (StringUtils.equals(permission, containedPermission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any of the provided permissions are included on the managed permissions
     *
     * @param permissions the permissions to check for
     * @return True if any permission is included, false otherwise
     */
    public final boolean containsAnyPermission(@Nullable String[] permissions) {
        // A null array returns false, and so does an empty one, because the inner loop never runs.
        if (permissions == null) {
            return false;
        }
        for (String containedPermission : getPermissions()) {
            for (String testPermission : permissions) {
                if (StringUtils.equals(testPermission, containedPermission)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Request the permission to the user
     *
     * @param activity    the current activity
     * @param requestCode the request code
     */
    public final void requestPermission(@NonNull Activity activity, int requestCode) {
        KLog.debug(logTag, "Requesting permission: %s", this);
        // The whole set is requested under one request code, so the result callback receives every
        // permission in getPermissions().
        ActivityCompat.requestPermissions(activity, getPermissions(), requestCode);
        if (activity != null) {
            for (String permission : getPermissions()) {
                // Every managed permission is marked as requested, not only location ones.
                PermissionRequests.markPermissionRequested(activity, permission);
            }
        }
    }

    /**
     * Request the permission to the user
     *
     * @param fragment    the current Fragment
     * @param requestCode the request code
     * @deprecated
     */
    @Deprecated
    public final void requestFromFragment(@NonNull Fragment fragment, int requestCode) {
        KLog.debug(logTag, "Requesting permission: %s", StringUtils.join(getPermissions(), ", "));
        fragment.requestPermissions(getPermissions(), requestCode);
        // The same marking as in requestPermission, but done only when fragment.getActivity() returns
        // non-null.
        if (fragment.getActivity() != null) {
            for (String permission : getPermissions()) {
                PermissionRequests.markPermissionRequested(fragment.getActivity(), permission);
            }
        }
    }

    /**
     * Get the permission request code
     *
     * @return Unique permission request code
     */
    public abstract int getRequestCode();

    /**
     * Get the list of Android permissions managed by the current object
     *
     * @return Array of Android system permissions
     */
    @NonNull
    public abstract String[] getPermissions();

    /**
     * Get the permission name
     *
     * @param context a Context instance
     * @return The permission name as a string
     */
    public abstract String getTitle(@NonNull Context context);

    /**
     * Get the permission rationale string, that is shown on the permission dialog informing the
     * user of why the permission is needed
     *
     * @param context a Context instance
     * @return The rationale string
     */
    public abstract String getRationale(@NonNull Context context);

    /**
     * Get the SVG resource ID used for this permission
     *
     * @return The SVG resource ID
     */
    @DrawableRes
    public abstract int getIconRes();

    /**
     * @return the icon
     * @deprecated
     */
    @Deprecated
    public abstract IIcon getIcon();

    /**
     * Get the feature flags assigned to the current permission
     *
     * @param context a Context instance
     * @return The assigned Flag
     */
    public abstract UpdateFlags getFeature(@NonNull Context context);

    /**
     * Test if the permission is enabled for the current preset, based on the preset requirements
     *
     * @param preset the preset to test
     * @return True if the permission is enabled for the preset, false otherwise
     */
    public abstract boolean isEnabledForPreset(@NonNull Preset preset);

    /**
     * Test if the permission can be requested, this returns true by default, subclasses
     * can restrict it
     *
     * @param context    a Context instance
     * @param permission The permission that is being tested
     * @return True if the permission is requestable, false otherwise
     */
    protected boolean isRequestable(@NonNull Context context, @NonNull String permission) {
        // Subclasses return false to exclude a permission; isPermissionGranted then counts it as
        // granted.
        return true;
    }

    /**
     * Test if the permission should have a rationale shown
     *
     * @return True if the rationale should be displayed, false otherwise
     */
    public final boolean shouldShowRationale(@Nullable Activity activity) {
        // With no activity there is nothing to ask the system, so no rationale is shown.
        if (activity == null) return false;
        boolean isShown = false;
        for (String permission : this.getPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // Returns at the first permission the system wants a rationale for; the remaining
                // permissions are not checked.
                return true;
            }
            // Otherwise a rationale is still shown when any permission is permanently denied,
            // according to PermissionRequests.
            isShown |= PermissionRequests.isPermanentlyDenied(activity, permission);
        }
        return isShown;
    }
}
