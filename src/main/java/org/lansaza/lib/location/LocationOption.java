/*
 * Holds a user location preference that Gson stores as JSON with name, coordinates and a time zone
 * ID. Instances come from stored JSON, a geocoder search on free text, or a given Address. A
 * default-constructed instance stands for GPS mode. The three builders that read a stored or named
 * place mark the result as not GPS. fromJson falls back to a GPS instance on empty or unreadable
 * input, while fromSearch returns null when lookup fails.
 */
package org.lansaza.lib.location;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;

import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.engine.R;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.GeocoderUtils;

/**
 * Helper class used to serialize an user location preference
 */
public class LocationOption {
    private static final String TAG = KLog.makeLogTag(LocationOption.class);

    /**
     * These keys are the stored JSON format; changing them stops saved preferences from loading.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("timezoneid")
    private String timezoneId;

    /**
     * Transient, so Gson neither writes nor reads it; fromJson sets it to false explicitly after
     * parsing.
     */
    private transient boolean isGps = true;

    /**
     * The plain instance keeps isGps true, which is also what fromJson returns for missing or bad
     * input.
     */
    private LocationOption() {
    }

    /**
     * Restore a LocationOption from a string.
     *
     * @param value the location as a string value
     *
     * @return a LocationOption instance
     */
    public static LocationOption fromJson(String value) {
        // Null or empty input, a parse exception, or JSON that parses to null all end at the GPS
        // default below.
        if (!TextUtils.isEmpty(value)) {
            try {
                LocationOption loc = KEnv.getGson().fromJson(value, LocationOption.class);
                if (loc != null) {
                    loc.isGps = false;
                    return loc;
                }
            } catch (Exception e) {
                KLog.e(TAG, "Unable to unserialize location preference: " + value);
            }
        }
        return new LocationOption();
    }

    public static LocationOption fromSearch(Context context, String value) {
        try {
            Address address = GeocoderUtils.fromName(context, value);
            if (address != null) {
                // Without a locality, the coordinates are reverse-geocoded to get a more complete
                // address.
                if (TextUtils.isEmpty(address.getLocality())) {
                    try {
                        address = GeocoderUtils.fromLocation(context,
                                address.getLatitude(),
                                address.getLongitude());
                    } catch (Exception e) {
                        // If reverse lookup fails, the search text is split at commas: "A, B, C"
                        // gives locality "A" and country " C", and text with no comma fills both
                        // with the whole value.
                        address.setLocality(StringUtils.replacePattern(value, ",.*", ""));
                        address.setCountryName(StringUtils.replacePattern(value, ".*,", ""));
                    }
                }

                // Rechecked because the reverse lookup may have replaced the address.
                if (address != null) {
                    LocationOption loc = new LocationOption();
                    loc.isGps = false;
                    loc.name = GeocoderUtils.extractLocalityName(address);
                    loc.latitude = address.getLatitude();
                    loc.longitude = address.getLongitude();
                    // The zone is looked up from the coordinates, unlike fromAddress, which takes
                    // it from the caller.
                    loc.timezoneId = GeocoderUtils.findTimezoneId(context,
                            loc.getLatitude(),
                            loc.getLongitude());
                    return loc;
                }
            }
        } catch (Exception e) {
            KLog.w(TAG, "Unable to lookup for location: " + value, e);
        }

        return null;
    }

    /**
     * A fixed location at the given address, in the given time zone.
     */
    public static LocationOption fromAddress(Context context, Address address, TimeZone timeZone) {
        LocationOption loc = new LocationOption();
        loc.isGps = false;
        loc.name = GeocoderUtils.extractLocalityName(address);
        loc.latitude = address.getLatitude();
        loc.longitude = address.getLongitude();
        loc.timezoneId = timeZone.getID();
        return loc;
    }

    @Override
    public String toString() {
        // GPS instances print "GPS" whatever their name holds.
        return isGps ? "GPS" : name;
    }

    /**
     * Serialize to JSON.
     */
    public String toJson() {
        // isGps is left out, so reading the JSON back always gives a non-GPS instance.
        return KEnv.getGson().toJson(this, LocationOption.class);
    }


    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public boolean isGPS() {
        return isGps;
    }

    /**
     * Gets a default Location.
     *
     * @param context the context
     * @param defId   the defId
     * @return the default location
     */
    public static String getDefaultLocation(Context context, int defId) {
        // Ids 1 to 3 map to string resources, and any other id gives an empty string.
        switch (defId) {
            case 1:
                return context.getString(R.string.default_location1);
            case 2:
                return context.getString(R.string.default_location2);
            case 3:
                return context.getString(R.string.default_location3);
            default:
                return "";
        }
    }
}
