/*
 * Describes the background-location permission for the Permission flow: which Android permission
 * to request, how to show and explain it, what getFeature switches on, and which presets need it.
 * On devices below Android 10 (Q), nothing is requested and isGranted reports true, because the
 * permission only exists from that level.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.LocationServiceBroker;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.R;

public class BackgroundLocationPermission extends Permission {

    /**
     * Drawn once when the class loads, so every instance reports the same request code.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public boolean isGranted(@NonNull Context context) {
        // Also reports granted when BuildEnv says background location is not required, so the base
        // check runs only on Android 10+ builds that need it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && BuildEnv.requiresBackgroundLocation()
                ? super.isPermissionGranted(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                : true;
    }

    @Override
    @NonNull
    public String[] getPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                : new String[0];
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_map_marker;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_permission_bglocation;
    }

    @Override
    public String getRequestMessage(@NonNull Context context) {
        // The request message reuses the rationale text.
        return getRationale(context);
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_location_background_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_location_background);
    }

    @Override
    @Nullable
    public UpdateFlags getFeature(@NonNull Context context) {
        // Enables the location service through the shared broker, then returns the LOCATION update
        // flags.
        LocationServiceBroker locationServiceBroker = (LocationServiceBroker) BrokerManager.getInstance(context).getBroker(BrokerType.LOCATION);
        locationServiceBroker.applyServiceEnabled(true);
        return UpdateFlags.LOCATION;
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        // Offered only for presets whose feature flags include this value.
        return preset.getFeatureFlags().contains(524288);
    }
}
