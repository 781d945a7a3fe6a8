/*
 * Models one tracked place: rounded coordinates, motion values from the last device fix, a
 * timezone, and the address, weather and air-quality data fetched for it. LocationCache keeps one
 * per slot. setCoordinates fills fixed places and updateFromLocation applies device fixes. fetch,
 * updateWeather and updateAirQuality then refresh the attached data, each first checking for
 * coordinates and adding UpdateFlags bits when something new arrives. The state travels through
 * Gson and as a Parcelable; the per-day astronomical cache and the resolved zone are left out of
 * both and rebuilt on demand.
 */
package org.lansaza.lib.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.config.WeatherConfig;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.analytics.AnalyticsEvent;
import org.lansaza.lib.analytics.AnalyticsEventBuilder;
import org.lansaza.lib.aqi.AqData;
import org.lansaza.lib.aqi.AqException;
import org.lansaza.lib.aqi.AqSource;
import org.lansaza.lib.aqi.AqUpdateRequest;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.lib.utils.UnitHelper;
import org.lansaza.lib.weather.WeatherData;
import org.lansaza.lib.weather.WeatherException;

public class LocationData implements Parcelable {
    private static final String TAG = KLog.makeLogTag(LocationData.class);

    @SerializedName("air_quality")
    private AqData airQuality;

    @SerializedName("latitude")
    private double latitude = 0.0d;

    @SerializedName("longitude")
    private double longitude = 0.0d;

    @SerializedName("altitude")
    private double altitude = 0.0d;

    @SerializedName("accuracy")
    private float accuracy = 0.0f;

    @SerializedName("bearing")
    private float bearing = 0.0f;

    @SerializedName("speed")
    private float speed = 0.0f;

    @SerializedName("weather")
    private WeatherData weather;

    @SerializedName("address")
    private AddressData address;
    /**
     * Astronomical data keyed by day, created lazily in getAstro under the TAG lock.
     */
    private transient HashMap<Integer, AstronomicalData> dateCache;

    @SerializedName("timezone")
    private String timezoneId = "";

    @SerializedName("timestamp")
    private long timestamp = 0;
    /**
     * Resolved from timezoneId on the first getTimeZone call; setCoordinates clears it so that a
     * new id takes effect.
     */
    private transient DateTimeZone cachedZone = null;

    @SerializedName("type")
    private final boolean type;
    public static final Parcelable.Creator<LocationData> CREATOR = new Parcelable.Creator<LocationData>() {
        @Override // android.os.Parcelable.Creator
        public LocationData createFromParcel(Parcel parcel) {
            return new LocationData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

    public LocationData(boolean gps) {
        this.type = gps;
    }

    /**
     * Fills analytics arguments. Returns null as kotlin Unit to fit the callback signature.
     * timeoutMinutes is logged with a "mins" suffix.
     */
    public static Unit putAirQualityArgs(Context context, long timeoutMinutes, boolean force, AqData aqData, Bundle bundle) {
        bundle.putString("airquality_provider", WeatherConfig.Companion.getInstance(context).getAqSource().toString());
        bundle.putString("airquality_flags", Boolean.toString(AppSettings.getInstance(context).getPresetFlags().hasAirQuality()));
        bundle.putString("airquality_timeout", timeoutMinutes + "mins");
        bundle.putString("airquality_force", Boolean.toString(force));
        bundle.putString("airquality_result", aqData.isValid() ? "VALID" : "ERROR");
        return null;
    }

    /**
     * Records the weather provider and request settings; the result is the flag set as text, or
     * NONE when no flags object was passed.
     */
    public static Unit putWeatherArgs(Context context, long timeoutMinutes, boolean force, UpdateFlags updateFlags, Bundle bundle) {
        bundle.putString("weather_provider", WeatherConfig.Companion.getInstance(context).getSourceId());
        bundle.putString("weather_flags", Boolean.toString(AppSettings.getInstance(context).getPresetFlags().hasWeather()));
        bundle.putString("weather_timeout", timeoutMinutes + "mins");
        bundle.putString("weather_force", Boolean.toString(force));
        bundle.putString("weather_result", updateFlags != null ? updateFlags.toString() : "NONE");
        return null;
    }

    /**
     * Rounds to four decimals, so 51.123456 becomes 51.1235. Stored coordinates and every
     * comparison go through this rounding, so fixes and options compare on the same grid.
     */
    private double roundCoordinate(double value) {
        return Math.round(10000.0d * value) / 10000.0d;
    }

    @Nullable
    public static LocationData fromJson(String json) {
        try {
            return KustomAppUtils.getGson().fromJson(json, LocationData.class);
        } catch (Exception e) {
            KLog.error(TAG, "Error parsing location data from json: " + json, e);
            return null;
        }
    }

    /**
     * Applies a device fix. Altitude, accuracy and bearing keep their previous values when the fix
     * lacks them, and coordinates are rounded. timestamp becomes the current time rather than the
     * time of the fix.
     */
    public void updateFromLocation(Location location) {
        long now = System.currentTimeMillis();
        // The estimate needs a previous fix, recognised by non-zero latitude, longitude and
        // timestamp. It is the distance times 1000 over the elapsed seconds, so a distance of 0.5
        // over 100 seconds gives 5.
        if (!location.hasSpeed() && this.latitude != 0.0d && this.longitude != 0.0d && this.timestamp != 0) {
            // Estimate speed from the distance covered since the last fix
            this.speed = (float) ((UnitHelper.haversineDistance(this.latitude, location.getLatitude(), this.longitude, location.getLongitude()) * 1000.0d) / ((now - this.timestamp) / 1000.0d));
        } else {
            this.speed = location.getSpeed();
        }
        this.altitude = location.hasAltitude() ? location.getAltitude() : this.altitude;
        this.accuracy = location.hasAccuracy() ? location.getAccuracy() : this.accuracy;
        this.bearing = location.hasBearing() ? location.getBearing() : this.bearing;
        this.latitude = roundCoordinate(location.getLatitude());
        this.longitude = roundCoordinate(location.getLongitude());
        this.timestamp = now;
    }

    public String toJson() {
        return KustomAppUtils.getGson().toJson(this);
    }

    /**
     * Refreshes the address for the current coordinates through AddressData, which either updates
     * all of its fields or throws.
     */
    public void fetch(Context context, RemoteConfig remoteConfigLoader, boolean force, UpdateFlags updateFlags) throws LocationException {
        if (!hasCoordinates()) {
            throw new LocationException("Location not detected correctly, please enable GPS/Network positioning");
        }
        // Forcing skips the time and distance check. FLAG_LOCATION is added only after a fetch that
        // returns.
        if (force || getAddress().shouldUpdate(context, this)) {
            if (getAddress().fetchAddress(context, remoteConfigLoader, this) && updateFlags != null) {
                updateFlags.addFlags(UpdateFlags.FLAG_LOCATION);
            }
        }
    }

    /**
     * Requests air quality when forced, when none is held, or when the held data reports that it
     * is due; the request uses the stored coordinates and the configured language.
     */
    public void updateAirQuality(Context context, RemoteConfig remoteConfigLoader, boolean force, UpdateFlags updateFlags, long timeoutMinutes) throws AqException {
        if (!hasCoordinates()) {
            throw new AqException("Location not detected correctly, please enable GPS/Network positioning");
        }
        if (force || getAirQuality() == null || getAirQuality().needsUpdate(context, this, timeoutMinutes)) {
            AppSettings settings = AppSettings.getInstance(context);
            AqData aqData = this.airQuality;
            if (aqData != null) {
                // The request time is stamped on the held data before the call, so the attempt is
                // recorded even if the request fails.
                aqData.setLastRequestTime(System.currentTimeMillis());
            }
            AqData fetched = settings.getAirQualityProvider().fetchAqData(context, new AqUpdateRequest(this.latitude, this.longitude, LocaleConfig.Companion.getInstance(context).getLanguage()));
            // The analytics event is sent for every response, valid or not, reporting VALID or
            // ERROR.
            new AnalyticsEvent(context, "api_request", "update_air").send(bundle -> putAirQualityArgs(context, timeoutMinutes, force, fetched, bundle));
            if (fetched.isValid()) {
                KLog.infoFormat(TAG, "AQ Data from %s level %s", fetched.getSource(), fetched.getLevel());
                AqSource aqSource = WeatherConfig.Companion.getInstance(context).getAqSource();
                new AnalyticsEventBuilder(context, "provider_update").setGroupId(aqSource.label(context)).setItemId(aqSource.label(context)).setSuccess(true).logEvent();
                this.airQuality = fetched;
                if (updateFlags != null) {
                    updateFlags.addFlags(UpdateFlags.FLAG_AIR_QUALITY);
                    return;
                }
                return;
            }
            // Keep the last valid data when the new request failed
            if (getAirQuality() == null || !getAirQuality().isValid()) {
                this.airQuality = fetched;
            }
        }
    }

    /**
     * WeatherData is created on demand, so the first call asks a new, empty WeatherData whether it
     * needs an update.
     */
    public void updateWeather(Context context, RemoteConfig remoteConfigLoader, boolean force, UpdateFlags updateFlags, long timeoutMinutes) throws WeatherException {
        if (!hasCoordinates()) {
            throw new WeatherException("Location not detected correctly, please enable GPS/Network positioning");
        }
        // FLAG_WEATHER and the analytics event are sent only when update reports a change.
        if (force || getWeatherData().needsUpdate(context, this, timeoutMinutes)) {
            if (getWeatherData().update(context, remoteConfigLoader, this)) {
                if (updateFlags != null) {
                    updateFlags.addFlags(UpdateFlags.FLAG_WEATHER);
                }
                new AnalyticsEvent(context, "api_request", "update_weather").send(bundle -> putWeatherArgs(context, timeoutMinutes, force, updateFlags, bundle));
            }
        }
    }

    /**
     * Compares the stored, already rounded coordinates with the fix rounded the same way, so
     * movements below the fourth decimal count as no change.
     */
    public boolean matchesLocation(@NonNull Location location) {
        return this.latitude == roundCoordinate(location.getLatitude()) && this.longitude == roundCoordinate(location.getLongitude());
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Two GPS sides always match. Otherwise the rounded coordinates and the timezone id must both
     * be equal, with two nulls counting as equal. For example, a stored empty id against an option
     * whose id is null does not match, so LocationCache recreates the slot.
     */
    public boolean matchesOptions(@NonNull LocationOption locationOption) {
        if (!isGPS() || !locationOption.isGPS()) {
            if (this.latitude == roundCoordinate(locationOption.getLatitude()) && this.longitude == roundCoordinate(locationOption.getLongitude())) {
                if (this.timezoneId == null && locationOption.getTimezoneId() == null) {
                    return true;
                }
                String str = this.timezoneId;
                if (str != null && str.equals(locationOption.getTimezoneId())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof LocationData) {
            LocationData locationData = (LocationData) obj;
            // Weather, address and air quality are compared by reference, not by content, so two
            // separately parsed instances with identical data are unequal unless those fields are
            // null in both. Speed, accuracy, bearing, timezone and type are not compared.
            return locationData.timestamp == this.timestamp && locationData.latitude == this.latitude && locationData.longitude == this.longitude && locationData.altitude == this.altitude && locationData.weather == this.weather && locationData.address == this.address && locationData.airQuality == this.airQuality;
        }
        return false;
    }

    /**
     * Creates an empty AddressData on first access, so callers never get null; that fresh instance
     * reports that it should update.
     */
    @NonNull
    public AddressData getAddress() {
        if (this.address == null) {
            this.address = new AddressData();
        }
        return this.address;
    }

    @Nullable
    public AqData getAirQuality() {
        return this.airQuality;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    @SuppressLint({"UseSparseArrays"})
    public AstronomicalData getAstro(DateTime dateTime) {
        // Cache key is the year times 1000 plus getDayOfYear().
        int dayKey = (dateTime.getYear() * 1000) + dateTime.getDayOfYear();
        synchronized (TAG) {
            if (this.dateCache == null) {
                this.dateCache = new HashMap<>();
            }
            if (!this.dateCache.containsKey(Integer.valueOf(dayKey))) {
                this.dateCache.put(Integer.valueOf(dayKey), new AstronomicalData(dateTime));
            }
            AstronomicalData astroData = this.dateCache.get(Integer.valueOf(dayKey));
            Objects.requireNonNull(astroData);
            astroData.update(this);
        }
        return this.dateCache.get(Integer.valueOf(dayKey));
    }

    /**
     * Returns the current time in the place's zone, unlike getDateTimeIn, which converts the
     * stored timestamp.
     */
    public DateTime getDateTime() {
        return new DateTime(getTimeZone());
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public float getSpeed() {
        return this.speed;
    }

    public DateTime getDateTimeIn(DateTimeZone dateTimeZone) {
        return new DateTime(this.timestamp, DateTimeZone.UTC).withZone(dateTimeZone);
    }

    /**
     * An unknown id is logged and replaced by the device default zone, which then stays cached
     * until setCoordinates clears it.
     */
    public DateTimeZone getTimeZone() {
        if (this.cachedZone == null) {
            if (!TextUtils.isEmpty(this.timezoneId)) {
                try {
                    this.cachedZone = DateTimeZone.forID(this.timezoneId);
                } catch (Exception e) {
                    KLog.errorWithTrace(TAG, "Invalid timezone id: " + this.timezoneId);
                    this.cachedZone = DateTimeZone.getDefault();
                }
            } else {
                this.cachedZone = DateTimeZone.getDefault();
            }
        }
        return this.cachedZone;
    }

    @Override
    @NonNull
    public String toString() {
        return String.format(Locale.US, "%f/%f", Double.valueOf(this.latitude), Double.valueOf(this.longitude));
    }

    @NonNull
    public WeatherData getWeatherData() {
        if (this.weather == null) {
            this.weather = new WeatherData();
        }
        return this.weather;
    }

    /**
     * Stricter than hasCoordinates: a zero in either coordinate fails here, so latitude 0 with
     * longitude 10 has coordinates but is never complete. It also requires a geocoded country and
     * valid weather; air quality plays no part.
     */
    public boolean isComplete() {
        AddressData addressData;
        WeatherData weatherData;
        return (this.latitude == 0.0d || this.longitude == 0.0d || (addressData = this.address) == null || !addressData.hasCountry() || (weatherData = this.weather) == null || !weatherData.isValid()) ? false : true;
    }

    /**
     * Only the exact 0/0 default counts as missing.
     */
    public boolean hasCoordinates() {
        return (this.latitude == 0.0d && this.longitude == 0.0d) ? false : true;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the Parcel constructor. Nested objects go through writeValue, so
        // nulls survive the round trip; the two caches are not written.
        parcel.writeByte(this.type ? (byte) 1 : (byte) 0);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeDouble(this.altitude);
        parcel.writeFloat(this.accuracy);
        parcel.writeFloat(this.bearing);
        parcel.writeFloat(this.speed);
        parcel.writeValue(this.address);
        parcel.writeValue(this.weather);
        parcel.writeValue(this.airQuality);
        parcel.writeString(this.timezoneId);
        parcel.writeLong(this.timestamp);
    }

    public boolean isGPS() {
        return this.type;
    }

    /**
     * Any data beats a null or incomplete entry, even incomplete data. Against a complete entry,
     * this data must itself be complete, differ under equals and be no older by timestamp.
     */
    public boolean isBetterThan(@Nullable LocationData locationData) {
        return (locationData == null || !locationData.isComplete()) ? true : isComplete() && !locationData.equals(this) && this.timestamp >= locationData.timestamp;
    }

    /**
     * Sets coordinates for fixed places. Motion values are zeroed because only device fixes supply
     * them, and clearing cachedZone makes the new timezone id apply on the next getTimeZone call.
     */
    public void setCoordinates(double latitude, double longitude, String timezoneId) {
        this.latitude = roundCoordinate(latitude);
        this.longitude = roundCoordinate(longitude);
        this.altitude = 0.0d;
        this.accuracy = 0.0f;
        this.bearing = 0.0f;
        this.speed = 0.0f;
        this.timezoneId = timezoneId;
        this.cachedZone = null;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Reads fields in the order writeToParcel wrote them; the transient caches start empty.
     */
    protected LocationData(Parcel parcel) {
        this.type = parcel.readByte() != 0;
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.altitude = parcel.readDouble();
        this.accuracy = parcel.readFloat();
        this.bearing = parcel.readFloat();
        this.speed = parcel.readFloat();
        this.address = (AddressData) parcel.readValue(AddressData.class.getClassLoader());
        this.weather = (WeatherData) parcel.readValue(WeatherData.class.getClassLoader());
        this.airQuality = (AqData) parcel.readValue(AqData.class.getClassLoader());
        this.timezoneId = parcel.readString();
        this.timestamp = parcel.readLong();
    }
}
