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

/**
 * Fixed table of MAX_LOCATIONS slots. Slot 0 is the one that follows device location updates.
 * Indexes outside 0..3 throw ArrayIndexOutOfBoundsException.
 */
public class LocationCache {
    public static final int MAX_LOCATIONS = 4;
    private static final String TAG = KLog.makeLogTag(LocationCache.class);

    @SerializedName("locations")
    private final LocationData[] locations = new LocationData[4];

    public LocationData getLocationData(Context context, int i10) {
        LocationOption locationOption = WeatherConfig.Companion.getInstance(context).getLocation(i10);
        LocationData result;
        // Locks on the class-wide TAG object, so checking and replacing a slot is atomic across
        // all instances.
        synchronized (TAG) {
            LocationData locationData = this.locations[i10];
            // An empty slot, or one whose options changed, is replaced by a fresh object. The old
            // slot's address, weather and air quality are dropped.
            if (locationData == null || !locationData.matchesOptions(locationOption)) {
                LocationData locationData2 = this.locations[i10];
                this.locations[i10] = new LocationData(locationOption.isGPS());
                if (BuildEnv.isDebug() && i10 != 0) {
                    KLog.infoFormat(TAG, "Created new location", new Exception());
                }
                // Manual locations get their coordinates and timezone at once. Auto ones stay at
                // 0/0 until updateLocation supplies a fix.
                if (!locationOption.isGPS()) {
                    this.locations[i10].setCoordinates(locationOption.getLatitude(), locationOption.getLongitude(), locationOption.getTimezoneId());
                }
            }
            result = this.locations[i10];
        }
        return result;
    }

    public boolean hasLocation(int i10) {
        return this.locations[i10] != null;
    }

    /** True when the slot is in use (a reader asked for it), whether or not its data is complete yet. */
    public boolean isValid(int i10) {
        return hasLocation(i10);
    }

    public boolean isChanged(Context context, @Nullable Location location) {
        LocationData locationDataS = getLocationData(context, 0);
        // Only an auto slot 0 follows the device. A null fix, or one that rounds to the same
        // coordinates, changes nothing and returns false.
        if (location == null || !locationDataS.isType() || locationDataS.matchesLocation(location)) {
            return false;
        }
        locationDataS.updateFromLocation(location);
        return true;
    }

    /**
     * Accepts only complete data. It never fills an empty slot, and it replaces an existing one
     * only when the incoming data isBetterThan it. Returns true only on replacement.
     */
    public boolean update(int i10, LocationData locationData) {
        if (!locationData.isComplete()) {
            return false;
        }
        synchronized (TAG) {
            if (i10 >= 0) {
                if (i10 < this.locations.length && hasLocation(i10)) {
                    LocationData locationData2 = this.locations[i10];
                    if (locationData2 == null || !locationData2.isComplete() || !locationData2.equals(locationData)) {
                        if (locationData.isBetterThan(locationData2)) {
                            KLog.info(TAG, "Location data changed, updating: " + i10);
                            this.locations[i10] = locationData;
                            return true;
                        }
                        KLog.info(TAG, "Location data is no better, ignoring: " + i10);
                        return false;
                    }
                    KLog.info(TAG, "Location data not changed, ignoring: " + i10);
                    return false;
                }
                return false;
            }
            return false;
        }
    }

    public void refresh(Context context, RemoteConfig remoteConfigLoader, boolean z10, UpdateFlags updateFlags) {
        try {
            // Passes 0 to use the default timeout, -1 for all slots, and true to swallow errors.
            // With those arguments this call reaches its catch only on errors from outside the
            // per-step handlers.
            fetchAirQuality(context, remoteConfigLoader, z10, updateFlags, 0L, -1, true);
        } catch (AqException | WeatherException | LocationException e10) {
            KLog.warnWithError(TAG, "Unable to refresh weather", e10);
        }
    }

    /**
     * j10 is a timeout in minutes; a positive value overrides the default. i10 < 0 refreshes every
     * slot, otherwise only that index. z11 true logs step failures and carries on.
     */
    public void fetchAirQuality(Context context, RemoteConfig remoteConfigLoader, boolean z10, UpdateFlags updateFlags, long j10, int i10, boolean z11) throws AqException, WeatherException, LocationException {
        UpdateFlags presetFlags = AppSettings.getInstance(context).getPresetFlags();
        // Timeout in minutes: 15 when weather is used, a week otherwise
        long jS2 = j10 <= 0 ? !presetFlags.hasWeather() ? 10080L : 15L : j10;
        // Without network, no slot is touched and the missing network is reported through
        // KustomUpdateReceiver instead.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            KLog.warn(TAG, "Network not available, skipping update");
            KustomUpdateReceiver.sendNetworkMissing(context, "location", z10);
            return;
        }
        for (int i11 = 0; i11 < this.locations.length; i11++) {
            if (hasLocation(i11) && (i10 < 0 || i10 == i11)) {
                // A slot still at 0/0 has no fix yet and is skipped rather than sent to the
                // providers.
                if (this.locations[i11].hasCoordinates()) {
                    try {
                        this.locations[i11].fetch(context, remoteConfigLoader, z10, updateFlags);
                    } catch (LocationException e10) {
                        KLog.warnWithError(TAG, "Unable to refresh address", e10);
                        // With z11 false, the first failure aborts the remaining steps for this
                        // slot and every later slot.
                        if (!z11) {
                            throw e10;
                        }
                    }
                    try {
                        this.locations[i11].updateWeather(context, remoteConfigLoader, z10, updateFlags, jS2);
                    } catch (WeatherException e11) {
                        KLog.warnWithError(TAG, "Unable to refresh weather", e11);
                        if (!z11) {
                            throw e11;
                        }
                    }
                    try {
                        this.locations[i11].updateAirQuality(context, remoteConfigLoader, z10, updateFlags, jS2);
                    } catch (AqException e12) {
                        KLog.warnWithError(TAG, "Unable to refresh air quality", e12);
                        if (!z11) {
                            throw e12;
                        }
                    }
                } else {
                    KLog.warn(TAG, "Location " + i11 + "(" + this.locations[i11] + ") invalid, ignoring");
                }
            }
        }
    }
}
