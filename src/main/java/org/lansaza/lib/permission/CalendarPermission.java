/*
 * Describes the calendar-read permission for Permission: the string to request, its icon, texts
 * and request code, the preset check, and a refresh in getFeature. getFeature clears the calendar
 * broker's cache when access is granted and returns the CALENDAR update flags in either case.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.CalendarBroker;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.R;

public class CalendarPermission extends Permission {

    /**
     * Drawn once at class load and shared by all instances.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    @NonNull
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_CALENDAR};
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_calendar;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_permission_calendar;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_calendar_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_calendar);
    }

    @Override
    public UpdateFlags getFeature(@NonNull Context context) {
        // The cache is purged only when access is granted; without access, the flags are still
        // returned so callers see the same result.
        if (isGranted(context)) {
            CalendarBroker broker = (CalendarBroker) BrokerManager.getInstance(context).getBroker(BrokerType.CALENDAR);
            broker.purgeCache(false);
        }
        return UpdateFlags.CALENDAR;
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        // Offered only for presets whose feature flags include this value.
        return preset.getFeatureFlags().contains(128);
    }
}
