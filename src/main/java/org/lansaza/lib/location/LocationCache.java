/*
 * Keeps up to four LocationData slots and refreshes their address, weather and air quality.
 * getLocationData creates or replaces a slot when its configured option changes. isChanged feeds
 * device fixes into slot 0. update swaps in better data for a slot already in use. fetchAirQuality
 * walks the slots in index order, calling fetch, updateWeather and updateAirQuality on each. Slot
 * creation and replacement lock on the TAG string, but the refresh loop does not take that lock.
 */
package org.lansaza.lib.location;

import android.content.Context;
import android.location.Location;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.lansaza.config.BuildEnv;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomUpdateReceiver;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.aqi.AqException;
import org.lansaza.lib.utils.NetworkUtils;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.lib.weather.WeatherException;

public class LocationCache {
    public static final int MAX_LOCATIONS = 4;
    private static final String TAG = KLog.makeLogTag(LocationCache.class);

    @SerializedName("locations")
    private final LocationData[] locations = new LocationData[MAX_LOCATIONS];

    /**
     * Returns the slot's data, creating it on first use or replacing it when it no longer matches
     * the slot's configured option; a replacement drops any address, weather and air quality held
     * for the old one.
     */
    public LocationData getLocationData(Context context, int slot) {
        LocationOption locationOption = WeatherConfig.Companion.getInstance(context).getLocation(slot);
        LocationData result;
        synchronized (TAG) {
            LocationData locationData = this.locations[slot];
            if (locationData == null || !locationData.matchesOptions(locationOption)) {
                this.locations[slot] = new LocationData(locationOption.isGPS());
                // In debug builds, a throwaway Exception supplies a stack trace showing who
                // created a slot other than 0.
                if (BuildEnv.isDebug() && slot != 0) {
                    KLog.infoFormat(TAG, "Created new location", new Exception());
                }
                // Fixed options get their coordinates and timezone at once; GPS slots stay at 0/0
                // until a device fix is applied through updateFromLocation.
                if (!locationOption.isGPS()) {
                    this.locations[slot].setCoordinates(locationOption.getLatitude(), locationOption.getLongitude(), locationOption.getTimezoneId());
                }
            }
            result = this.locations[slot];
        }
        return result;
    }

    public boolean hasLocation(int slot) {
        return this.locations[slot] != null;
    }

    /** True when the slot is in use (a reader asked for it), whether or not its data is complete yet. */
    public boolean isValid(int slot) {
        return hasLocation(slot);
    }

    /**
     * Returns true only when slot 0 is GPS-based and the fix differs after rounding to four
     * decimals; that fix is then written into slot 0 in place. Calling this also creates slot 0 if
     * it is absent.
     */
    public boolean isChanged(Context context, @Nullable Location location) {
        LocationData deviceSlot = getLocationData(context, 0);
        if (location == null || !deviceSlot.isGPS() || deviceSlot.matchesLocation(location)) {
            return false;
        }
        deviceSlot.updateFromLocation(location);
        return true;
    }

    /**
     * Accepts only complete data, and only for a slot already in use. The slot is replaced when
     * the incoming data differs and isBetterThan approves; for example, an incomplete current
     * entry is always replaced by a complete one.
     */
    public boolean update(int slot, LocationData locationData) {
        if (!locationData.isComplete()) {
            return false;
        }
        synchronized (TAG) {
            if (slot >= 0) {
                if (slot < this.locations.length && hasLocation(slot)) {
                    LocationData current = this.locations[slot];
                    if (current == null || !current.isComplete() || !current.equals(locationData)) {
                        if (locationData.isBetterThan(current)) {
                            KLog.info(TAG, "Location data changed, updating: " + slot);
                            this.locations[slot] = locationData;
                            return true;
                        }
                        KLog.info(TAG, "Location data is no better, ignoring: " + slot);
                        return false;
                    }
                    KLog.info(TAG, "Location data not changed, ignoring: " + slot);
                    return false;
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Refreshes every slot with the default timeout; with continueOnError true, step failures are
     * logged inside fetchAirQuality and the loop carries on.
     */
    public void refresh(Context context, RemoteConfig remoteConfigLoader, boolean force, UpdateFlags updateFlags) {
        try {
            fetchAirQuality(context, remoteConfigLoader, force, updateFlags, 0L, -1, true);
        } catch (AqException | WeatherException | LocationException e) {
            KLog.warnWithError(TAG, "Unable to refresh weather", e);
        }
    }

    /**
     * A positive timeoutMinutes overrides the default. slot < 0 refreshes every slot, otherwise
     * only that index. continueOnError true logs step failures and carries on.
     */
    public void fetchAirQuality(Context context, RemoteConfig remoteConfigLoader, boolean force, UpdateFlags updateFlags, long timeoutMinutes, int slot, boolean continueOnError) throws AqException, WeatherException, LocationException {
        // A zero or negative timeout argument selects the default below, as refresh does by
        // passing 0.
        UpdateFlags presetFlags = AppSettings.getInstance(context).getPresetFlags();
        // Timeout in minutes: 15 when weather is used, a week otherwise
        long effectiveTimeout = timeoutMinutes <= 0 ? !presetFlags.hasWeather() ? 10080L : 15L : timeoutMinutes;
        // Without a network nothing is fetched and no slot is touched; a broadcast reports the
        // missing network instead.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            KLog.warn(TAG, "Network not available, skipping update");
            KustomUpdateReceiver.sendNetworkMissing(context, "location", force);
            return;
        }
        // For each selected slot, the address is fetched first, then weather, then air quality;
        // when continueOnError is true, each step runs even if an earlier one failed.
        for (int i = 0; i < this.locations.length; i++) {
            if (hasLocation(i) && (slot < 0 || slot == i)) {
                if (this.locations[i].hasCoordinates()) {
                    try {
                        this.locations[i].fetch(context, remoteConfigLoader, force, updateFlags);
                    } catch (LocationException e) {
                        KLog.warnWithError(TAG, "Unable to refresh address", e);
                        // With continueOnError false, the first failure aborts the remaining steps
                        // for this slot and every later slot.
                        if (!continueOnError) {
                            throw e;
                        }
                    }
                    try {
                        this.locations[i].updateWeather(context, remoteConfigLoader, force, updateFlags, effectiveTimeout);
                    } catch (WeatherException e) {
                        KLog.warnWithError(TAG, "Unable to refresh weather", e);
                        if (!continueOnError) {
                            throw e;
                        }
                    }
                    try {
                        this.locations[i].updateAirQuality(context, remoteConfigLoader, force, updateFlags, effectiveTimeout);
                    } catch (AqException e) {
                        KLog.warnWithError(TAG, "Unable to refresh air quality", e);
                        if (!continueOnError) {
                            throw e;
                        }
                    }
                } else {
                    // Slots still at 0/0, such as a GPS slot without a fix, are skipped with a
                    // warning.
                    KLog.warn(TAG, "Location " + i + "(" + this.locations[i] + ") invalid, ignoring");
                }
            }
        }
    }
}
