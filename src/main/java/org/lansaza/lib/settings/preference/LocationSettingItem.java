/*
 * Setting for one numbered location slot, stored as a LocationOption JSON string, or as an empty
 * string meaning automatic. A click opens LocationPickerDialog. Either choice writes the value and
 * invalidates the location broker's editor cache.
 */
package org.lansaza.lib.settings.preference;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.lansaza.lib.R;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.KBrokerManager;
import org.lansaza.lib.brokers.LocationBroker;
import org.lansaza.lib.editor.dialogs.LocationPickerDialog;
import org.lansaza.lib.location.LocationOption;
import org.lansaza.lib.permission.Permission;

public class LocationSettingItem extends SettingItem {

    private final int locationIndex;
    /**
     * Both picker options are shown unless turned off through withHasGps or withHasTimezone.
     */
    private boolean hasGps = true;
    private boolean hasTimezone = true;

    public LocationSettingItem(@NonNull String key, int locationIndex) {
        // The slot index is appended to the key, so key "location" with index 1 is stored under
        // "location1".
        super(key + Integer.toString(locationIndex));
        this.locationIndex = locationIndex;
    }

    public LocationSettingItem withHasGps(boolean hasItem) {
        hasGps = hasItem;
        return this;
    }

    public LocationSettingItem withHasTimezone(boolean hasItem) {
        hasTimezone = hasItem;
        return this;
    }

    @Nullable
    @Override
    protected String getDefaultValue(Context context) {
        return LocationOption.getDefaultLocation(context, locationIndex);
    }

    @Override
    @Nullable
    protected String getDisplayValue(@NonNull Context context, @Nullable String value) {
        String label;
        if (TextUtils.isEmpty(value)) {
            label = context.getString(R.string.settings_location_automatic);
        } else {
            LocationOption loc = LocationOption.fromJson(value);
            // JSON that fails to parse, or an option marked as GPS, shows the same automatic label
            // as an empty value.
            if (loc == null || loc.isGPS()) {
                label = context.getString(R.string.settings_location_automatic);
            } else {
                label = loc.toString();
            }
        }
        return label;
    }

    @Override
    public boolean onClick(@NonNull Context context) {
        // Fetched before the dialog is built, so both callbacks can invalidate its cache.
        final LocationBroker broker = (LocationBroker) KBrokerManager.getInstance(context).getBroker(BrokerType.LOCATION);
        new LocationPickerDialog.Builder(context)
                .setShowTZOption(hasTimezone)
                .setShowGPSOption(hasGps)
                .setOnLocationSelection(new LocationPickerDialog.OnLocationSelection() {
                    @Override
                    public void onLocationSelected(String json) {
                        setValue(context, json);
                        broker.invalidateEditorCache();
                    }

                    @Override
                    public void onGPSSelected() {
                        // GPS is stored as an empty string rather than as JSON.
                        setValue(context, "");
                        if (!Permission.LOCATION.check(context)) {
                            // Requesting the permission casts the context to Activity, so this
                            // path needs an Activity context.
                            Permission.LOCATION.request((Activity) context, Permission.LOCATION.getRequestId());
                        }
                        broker.invalidateEditorCache();
                    }
                })
                .build()
                .show();
        return true;
    }
}
