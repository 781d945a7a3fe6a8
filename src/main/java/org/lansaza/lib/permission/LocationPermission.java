/*
 * Describes the foreground location permission for Permission and ties it to the first configured
 * weather location. It matters only when that location uses GPS: isGranted then checks coarse
 * access, and isEnabledForPreset requires both a GPS location and a preset that needs location
 * updates. getFeature enables the location service and returns the LOCATION update flags.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.LocationServiceBroker;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.R;

public class LocationPermission extends Permission {

    /**
     * Drawn once at class load and shared by all instances.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public boolean isGranted(@NonNull Context context) {
        // A non-GPS first location counts as granted; otherwise only coarse access is checked,
        // even though both fine and coarse are requested, so a grant of just coarse access is
        // enough.
        return !WeatherConfig.Companion.getInstance(context).getLocation(0).isGPS() ||
                super.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    @NonNull
    public String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_map_marker;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_permission_location;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_location_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_location);
    }

    @Override
    @Nullable
    public UpdateFlags getFeature(@NonNull Context context) {
        LocationServiceBroker locationServiceBroker = (LocationServiceBroker) BrokerManager.getInstance(context).getBroker(BrokerType.LOCATION);
        locationServiceBroker.applyServiceEnabled(true);
        return UpdateFlags.LOCATION;
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        // The app context is reached through the preset's root module, because WeatherConfig needs
        // one to look up location 0.
        Context context = preset.getRootModule().getKContext().getAppContext();
        return preset.getUpdateFlags().needsLocation() && WeatherConfig.Companion.getInstance(context).getLocation(0).isGPS();
    }

}
