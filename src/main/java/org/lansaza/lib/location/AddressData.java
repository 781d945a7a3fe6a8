/*
 * Holds a reverse-geocoded address for one coordinate pair, stored through Gson field names and
 * passed between components as a Parcelable. LocationData drives it. shouldUpdate decides from
 * elapsed time, distance moved and the stored source whether a refresh is due. fetchAddress
 * resolves the coordinates through GeocoderUtils and overwrites every field. Text fields start as
 * empty strings, and fetchAddress replaces null geocoder values with empty strings.
 */
package org.lansaza.lib.location;

import android.content.Context;
import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KLog;
import org.lansaza.lib.geocode.GeocoderUtils;
import org.lansaza.lib.options.ReverseGeocoderSource;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.lib.utils.UnitHelper;

public class AddressData implements Parcelable {
    private static final String TAG = KLog.makeLogTag(AddressData.class);

    @SerializedName("last_update")
    private long lastUpdate = 0;

    @SerializedName("latitude")
    private double latitude = 0.0d;

    @SerializedName("longitude")
    private double longitude = 0.0d;

    @SerializedName("country")
    private String country = "";

    @SerializedName("country_code")
    private String countryCode = "";

    @SerializedName("postal_code")
    private String postalCode = "";

    @SerializedName("admin_area")
    private String adminArea = "";

    @SerializedName("locality")
    private String locality = "";

    @SerializedName("sub_locality")
    private String subLocality = "";

    @SerializedName("address")
    private String address = "";

    @SerializedName("source")
    private String source = "";
    public static final Parcelable.Creator<AddressData> CREATOR = new Parcelable.Creator<AddressData>() {
        @Override // android.os.Parcelable.Creator
        public AddressData createFromParcel(Parcel parcel) {
            return new AddressData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public AddressData[] newArray(int size) {
            return new AddressData[size];
        }
    };

    private static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    public String getAddress() {
        return this.address;
    }

    public String getAdminArea() {
        return this.adminArea;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public DateTime getLastUpdateTime(DateTimeZone dateTimeZone) {
        // Interprets lastUpdate as an instant in UTC and shifts it to the requested zone; an
        // instance never fetched yields the epoch.
        return new DateTime(this.lastUpdate, DateTimeZone.UTC).withZone(dateTimeZone);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof AddressData) {
            AddressData addressData = (AddressData) obj;
            // Equality looks only at the coordinates, so two addresses at the same point compare
            // equal whatever their text or age.
            return this.latitude == addressData.latitude && this.longitude == addressData.longitude;
        }
        return false;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public String getLocality() {
        return this.locality;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public String getSubLocality() {
        return this.subLocality;
    }

    public boolean hasCountry() {
        // LocationData.isComplete relies on this to require a geocoded country.
        String str = this.country;
        return str != null && !str.isEmpty();
    }

    protected boolean shouldUpdate(Context context, LocationData locationData) {
        AppSettings settings = AppSettings.getInstance(context);
        long refreshInterval = settings.getWeatherIntervalMs();
        float distanceFilter = settings.getWeatherDistanceFilter();
        // Time since the last fetch in milliseconds. Both thresholds must be passed: for example,
        // 90 minutes against a 60-minute interval, with 3 km moved against a 5 km filter, still
        // gives false unless the source differs.
        long elapsed = System.currentTimeMillis() - this.lastUpdate;
        // The distance is compared against the weather distance filter, read as kilometres.
        double distanceKm = UnitHelper.haversineDistance(getLatitude(), locationData.getLatitude(), getLongitude(), locationData.getLongitude());
        // The source is fixed at SYSTEM here and stored by fetchAddress, so after one successful
        // fetch only the time-and-distance test can trigger a refresh.
        ReverseGeocoderSource geocoderSource = ReverseGeocoderSource.SYSTEM;
        // Update when both time and distance thresholds are exceeded, or when the geocoder source changed
        boolean update = (elapsed > refreshInterval && distanceKm > distanceFilter) || !geocoderSource.name().equals(this.source);
        // Logs at INFO when an update is chosen and at DEBUG otherwise; elapsed time and interval
        // are shown in whole minutes through integer division.
        KLog.log(update ? Log.INFO : Log.DEBUG, TAG, String.format(Locale.US, "Address update: %b src:%s!=%s [delta %dm>%dm AND dst %f>%fkm]", Boolean.valueOf(update), geocoderSource, this.source, Long.valueOf(elapsed / 1000 / 60), Long.valueOf(refreshInterval / 1000 / 60), Double.valueOf(distanceKm), Float.valueOf(distanceFilter)), null);
        return update;
    }

    /**
     * Overwrites the fields only when the geocoder yields an address. On any failure the previous
     * data stays untouched and a LocationException is thrown, so whenever the method returns it
     * returns true.
     */
    protected boolean fetchAddress(Context context, RemoteConfig remoteConfigLoader, LocationData locationData) throws LocationException {
        double latitude = locationData.getLatitude();
        double longitude = locationData.getLongitude();
        ReverseGeocoderSource geocoderSource = ReverseGeocoderSource.SYSTEM;
        Address resolved;
        try {
            resolved = GeocoderUtils.resolveLocation(context, latitude, longitude);
        } catch (IllegalArgumentException e) {
            throw new LocationException(e.getMessage());
        }
        if (resolved == null) {
            throw new LocationException("Geocoder returned an empty address for: " + locationData);
        }
        this.latitude = latitude;
        this.longitude = longitude;
        this.source = geocoderSource.name();
        this.country = emptyIfNull(resolved.getCountryName());
        this.countryCode = emptyIfNull(resolved.getCountryCode());
        this.postalCode = emptyIfNull(resolved.getPostalCode());
        // Only the first address line is kept.
        this.address = emptyIfNull(resolved.getAddressLine(0));
        this.adminArea = emptyIfNull(resolved.getAdminArea());
        this.locality = emptyIfNull(resolved.getLocality());
        this.subLocality = emptyIfNull(resolved.getSubLocality());
        // Stamped last, so shouldUpdate measures time from this successful fetch.
        this.lastUpdate = System.currentTimeMillis();
        return true;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor exactly, because Parcel values are
        // read back by position; address, source and subLocality differ from the declaration
        // order.
        parcel.writeLong(this.lastUpdate);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeString(this.country);
        parcel.writeString(this.countryCode);
        parcel.writeString(this.postalCode);
        parcel.writeString(this.adminArea);
        parcel.writeString(this.locality);
        parcel.writeString(this.address);
        parcel.writeString(this.source);
        parcel.writeString(this.subLocality);
    }

    /**
     * Used by LocationData.getAddress when no address exists yet; the defaults make the first
     * shouldUpdate call return true.
     */
    protected AddressData() {
    }

    protected AddressData(Parcel parcel) {
        this.lastUpdate = parcel.readLong();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.country = parcel.readString();
        this.countryCode = parcel.readString();
        this.postalCode = parcel.readString();
        this.adminArea = parcel.readString();
        this.locality = parcel.readString();
        this.address = parcel.readString();
        this.source = parcel.readString();
        this.subLocality = parcel.readString();
    }
}
