/*
 * Describes the Bluetooth permission for Permission: the permission string to request, its icon,
 * title and rationale, the request code, the BLUETOOTH update flags from getFeature, and whether a
 * preset needs it. It keeps the base class's isGranted.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.R;

public class BluetoothPermission extends Permission {

    /**
     * Drawn once at class load and shared by all instances.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    @NonNull
    public String[] getPermissions() {
        // Android 12 (S) and later use the runtime BLUETOOTH_CONNECT permission; older versions
        // request BLUETOOTH_ADMIN instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.BLUETOOTH_ADMIN};
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_google_nearby;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_permission_bluetooth;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_bt_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_bt);
    }

    @Override
    public UpdateFlags getFeature(@NonNull Context context) {
        return UpdateFlags.BLUETOOTH;
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        // Offered only for presets whose feature flags include this value.
        return preset.getFeatureFlags().contains(1048576);
    }
}
