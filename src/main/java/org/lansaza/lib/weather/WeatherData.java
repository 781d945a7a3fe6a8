/*
 * Holds one location's weather and decides when to fetch it again. update asks the configured
 * provider for the location in the current language and, only on a successful response, overwrites
 * every field; needsUpdate compares the stored time, expiry, position and language with the
 * present ones. Fields carry Gson names for storage, and the Parcel constructor reads them in the
 * order writeToParcel writes them. The getters give empty objects or zero counts instead of null,
 * except the hourly one.
 */
package org.lansaza.lib.weather;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.api.weather.model.WeatherDailyForecast;
import org.lansaza.api.weather.model.WeatherHourlyForecast;
import org.lansaza.api.weather.model.WeatherInstant;
import org.lansaza.api.weather.model.WeatherRequest;
import org.lansaza.api.weather.model.WeatherResponse;
import org.lansaza.config.LocaleConfig;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KLog;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.lib.utils.UnitHelper;

/**
 * The weather of one location: current conditions and the daily and hourly forecasts from the
 * last successful update, with when, where and from which provider they came.
 */
public class WeatherData implements Parcelable {
    private static final String TAG = KLog.makeLogTag(WeatherData.class);

    /**
     * Milliseconds since the epoch of the last successful update; 0 means never, which isValid
     * treats as invalid.
     */
    @SerializedName("last_update")
    private long lastUpdate = 0;

    /**
     * The provider's expiry, compared with the current time in milliseconds; 0 means none was
     * given, so only the timeout applies.
     */
    @SerializedName("valid_until")
    private long validUntil = 0;

    @SerializedName("latitude")
    private double latitude = 0d;

    @SerializedName("longitude")
    private double longitude = 0d;

    /**
     * The station id when the provider gave one, otherwise the location's string form.
     */
    @SerializedName("location_id")
    private String locationId = "";

    /**
     * The source id from WeatherConfig at update time, not the provider class name.
     */
    @SerializedName("provider")
    private String provider = "";

    /**
     * The language the data was fetched in; needsUpdate refetches when the app language differs.
     */
    @SerializedName("lang")
    private String lang = "";

    @SerializedName("station_id")
    private String stationId = "";

    @SerializedName("current")
    private WeatherInstant current;

    @SerializedName("forecast")
    private WeatherDailyForecast[] forecast;

    @SerializedName("hourly_forecast")
    private WeatherHourlyForecast[] hourlyForecast;

    public static final Parcelable.Creator<WeatherData> CREATOR = new Parcelable.Creator<WeatherData>() {
        @Override
        public WeatherData createFromParcel(Parcel parcel) {
            return new WeatherData(parcel);
        }

        @Override
        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };

    public WeatherData() {
    }

    public WeatherData(long lastUpdate, long validUntil, double latitude, double longitude,
                       String locationId, String provider, String lang, String stationId,
                       WeatherInstant current, WeatherDailyForecast[] forecast,
                       WeatherHourlyForecast[] hourlyForecast) {
        this.lastUpdate = lastUpdate;
        this.validUntil = validUntil;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationId = locationId;
        this.provider = provider;
        this.lang = lang;
        this.stationId = stationId;
        this.current = current;
        this.forecast = forecast;
        this.hourlyForecast = hourlyForecast;
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping any two reads shifts every value
     * after them.
     */
    protected WeatherData(Parcel parcel) {
        this.lastUpdate = parcel.readLong();
        this.validUntil = parcel.readLong();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.locationId = parcel.readString();
        this.provider = parcel.readString();
        this.lang = parcel.readString();
        this.stationId = parcel.readString();
        // The WeatherInstant class loader is needed to rebuild the nested parcelable.
        this.current = parcel.readParcelable(WeatherInstant.class.getClassLoader());
        // writeTypedArray writes a null array as a length of -1 and createTypedArray turns that
        // back into null, so null forecasts survive the round trip.
        this.forecast = parcel.createTypedArray(WeatherDailyForecast.CREATOR);
        this.hourlyForecast = parcel.createTypedArray(WeatherHourlyForecast.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(lastUpdate);
        parcel.writeLong(validUntil);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(locationId);
        parcel.writeString(provider);
        parcel.writeString(lang);
        parcel.writeString(stationId);
        parcel.writeParcelable(current, flags);
        parcel.writeTypedArray(forecast, flags);
        parcel.writeTypedArray(hourlyForecast, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** True once an update brought current conditions. */
    public boolean isValid() {
        return lastUpdate > 0 && current != null;
    }

    /**
     * True when the data is invalid, older than timeoutMinutes, past the time the provider gave
     * it, for another place (farther than the weather distance filter) or in another language.
     */
    public boolean needsUpdate(Context context, LocationData location, long timeoutMinutes) {
        long now = System.currentTimeMillis();
        // The L keeps the product in long arithmetic; 30 minutes gives 1,800,000 ms.
        if (!isValid() || now - lastUpdate > timeoutMinutes * 60000L) {
            return true;
        }
        // A passed expiry forces a refetch only once the data is over a minute old, so an expiry
        // already past at fetch time does not trigger another fetch on every check in that minute.
        if (validUntil > 0 && now > validUntil && now - lastUpdate > 60000L) {
            return true;
        }
        // Arguments go latitude, latitude, longitude, longitude. The distance is scaled by 1000
        // before the comparison, so the filter is taken in metres: 2.5 km against a filter of 2000
        // gives 2500 > 2000, a refetch.
        double distanceKm = UnitHelper.haversineDistance(latitude, location.getLatitude(), longitude, location.getLongitude());
        if (distanceKm * 1000d > AppSettings.getInstance(context).getWeatherDistanceFilter()) {
            return true;
        }
        return !LocaleConfig.Companion.getInstance(context).getLanguage().equals(lang);
    }

    /**
     * Fetches the weather of the location from the configured provider; true when the provider
     * answered with data (which then replaces this one's).
     */
    public boolean update(Context context, @Nullable RemoteConfig remoteConfigLoader, LocationData location) throws WeatherException {
        String language = LocaleConfig.Companion.getInstance(context).getLanguage();
        WeatherProvider weatherProvider = AppSettings.getInstance(context).getWeatherProvider();
        WeatherRequest request = new WeatherRequest(location.getLatitude(), location.getLongitude(), language,
                location.getAddress().getLocality(), location.getAddress().getAdminArea(), location.getAddress().getCountry());
        WeatherResponse response = weatherProvider.fetchWeather(context, request);
        // On no answer or a failed one every field stays as it was, so older data remains readable
        // and isValid does not change.
        if (response == null || !response.isSuccess()) {
            KLog.w(TAG, "No weather from %s for %s", weatherProvider.getClass().getSimpleName(), location);
            return false;
        }
        // The stored time is the device's clock at fetch, not a time from the provider.
        this.lastUpdate = System.currentTimeMillis();
        this.validUntil = response.getValidUntil();
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.provider = WeatherConfig.Companion.getInstance(context).getSourceId();
        this.lang = language;
        // A missing station id becomes empty, so the isEmpty check below and later readers never
        // get null.
        this.stationId = response.getStationId() != null ? response.getStationId() : "";
        // A response with station "X1" gives locationId "X1"; without one the location's toString
        // is used.
        this.locationId = !this.stationId.isEmpty() ? this.stationId : location.toString();
        this.current = response.getCurrent();
        this.forecast = response.getForecast();
        this.hourlyForecast = response.getHourlyForecast();
        return true;
    }

    /** Current conditions; empty ones before the first update. */
    @NonNull
    public WeatherInstant getCurrent() {
        // The empty instance is stored, so later calls return the same object.
        if (current == null) {
            current = new WeatherInstant();
        }
        return current;
    }

    /** The daily forecast of day index (0 = today); an empty one past the last day. */
    @NonNull
    public WeatherDailyForecast getForecast(int index) {
        // Out-of-range indexes and null entries both give a fresh empty forecast that is not
        // stored, a new object on each call.
        if (forecast != null && index >= 0 && index < forecast.length && forecast[index] != null) {
            return forecast[index];
        }
        return new WeatherDailyForecast();
    }

    /** The hourly forecast at index (hours from now), null past the last one. */
    @Nullable
    public WeatherHourlyForecast getHourlyForecast(int index) {
        // Within range the stored entry is returned as is, so a null entry also yields null.
        if (hourlyForecast != null && index >= 0 && index < hourlyForecast.length) {
            return hourlyForecast[index];
        }
        return null;
    }

    public int getForecastCount() {
        return forecast != null ? forecast.length : 0;
    }

    public int getHourlyForecastCount() {
        return hourlyForecast != null ? hourlyForecast.length : 0;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getStationId() {
        return stationId;
    }

    public String getLastUpdateProvider() {
        return provider;
    }

    public DateTime getLastUpdate(DateTimeZone zone) {
        // The stored epoch milliseconds shown in the given zone; before any update this is the
        // epoch instant.
        return new DateTime(lastUpdate, DateTimeZone.UTC).withZone(zone);
    }
}
