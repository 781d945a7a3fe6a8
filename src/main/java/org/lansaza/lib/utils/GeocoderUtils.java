/*
 * Resolves place names and coordinates to android.location.Address objects, and coordinates to
 * time-zone ids, by calling the Google Maps web APIs through the HTTP call builder. Both address
 * lookups query the geocode endpoint first and turn its first JSON result into an Address with
 * parseAddress. Any failure on that path, including having no network, falls back to the platform
 * Geocoder. The extract helpers then pick display strings out of an Address, whichever path
 * produced it.
 */
package org.lansaza.lib.utils;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.KLog;
import org.xml.sax.InputSource;

public class GeocoderUtils {
    private static final String logTag = KLog.makeLogTag(GeocoderUtils.class);

    /**
     * Returns the first match for a free-text place name, or throws IllegalArgumentException once
     * both the web lookup and the Geocoder fallback have failed.
     */
    public static Address fromName(Context context, String locationName) throws IllegalArgumentException {
        try {
            if (NetworkUtils.isNetworkAvailable(context)) {
                String result = new HttpCall.FACTORY.Builder(
                        context,
                        String.format(
                                "https://maps.googleapis.com/maps/api/geocode/json?address=%s&ka",
                                locationName))
                        .build()
                        .fetchBody();
                JSONObject jsonResult = new JSONObject(result);
                // An empty results array makes getJSONObject(0) throw a JSONException, so a name
                // the API cannot match still reaches the Geocoder fallback below.
                return parseAddress(jsonResult.getJSONArray("results").getJSONObject(0), LocaleConfig.Companion.getInstance(context).getLocale());
            } else {
                // Thrown so the catch block runs the same Geocoder fallback when there is no
                // connection.
                throw new NetworkErrorException("No Connection");
            }
        } catch (Exception e) {
            Geocoder geocoder = new Geocoder(context, LocaleConfig.Companion.getInstance(context).getLocale());
            // Tries the platform Geocoder up to three times and swallows each attempt's exception;
            // an empty list also moves on to the next try.
            for(int i=0; i<3; i++) {
                try {
                    List<Address> address = geocoder.getFromLocationName(locationName, 1);
                    if (address.size() > 0) {
                        return address.get(0);
                    }
                } catch (Exception ignored) {}
            }
            KLog.w(logTag, "Unable to resolve address: " + locationName, e);
            // The message comes from the first failure on the web path, not from the Geocoder
            // attempts, which are discarded.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Reverse-geocodes a coordinate pair, using the same web-then-Geocoder order and failure
     * contract as fromName.
     */
    public static Address fromLocation(Context context, Double latitude, Double longitude) throws IllegalArgumentException {
        try {
            if (NetworkUtils.isNetworkAvailable(context)) {
                String result = new HttpCall.FACTORY.Builder(
                        context,
                        String.format(
                                "https://maps.googleapis.com/maps/api/geocode/json?latlng=%s,%s",
                                latitude,
                                longitude))
                        .build()
                        .fetchBody();
                // A null body or an empty results array falls through to the
                // IllegalArgumentException below, which the catch turns into the Geocoder
                // fallback.
                if (result != null) {
                    JSONObject jsonResult = new JSONObject(result);
                    JSONArray results = jsonResult.getJSONArray("results");
                    if (results != null && results.length() > 0) {
                        return parseAddress(results.getJSONObject(0), LocaleConfig.Companion.getInstance(context).getLocale());
                    }
                }
                throw new IllegalArgumentException("Unable to resolve address");
            } else {
                throw new NetworkErrorException("No Connection");
            }
        } catch (Exception e) {
            Geocoder geocoder = new Geocoder(context, LocaleConfig.Companion.getInstance(context).getLocale());
            for(int i=0; i<3; i++) {
                try {
                    List<Address> address = geocoder.getFromLocation(latitude, longitude, 1);
                    if (address.size() > 0) {
                        return address.get(0);
                    }
                } catch (Exception ignored){}
            }
            KLog.w(logTag, "Unable to resolve location: " + latitude + "/" + longitude, e);
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Returns the IANA-style time_zone_id text from the timezone XML endpoint, or null when the
     * network is down, the body is null or the call or parse throws.
     */
    public static String findTimezoneId(Context context, double latitude, double longitude) {
        try {
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Each coordinate is URL-encoded from Double.toString, so 48.85 is sent as
                // "48.85".
                String data = String.format("https://maps.googleapis.com/maps/api/timezone/xml?location=%s,%s&timestamp=1",
                        URLEncoder.encode(Double.toString(latitude), "UTF-8"),
                        URLEncoder.encode(Double.toString(longitude), "UTF-8"));

                String result = new HttpCall.FACTORY.Builder(context, data)
                        .build()
                        .fetchBody();

                if (result != null) {
                    XPath xPath = XPathFactory.newInstance().newXPath();
                    // Extracts the text of the first time_zone_id element anywhere in the
                    // document; if there is none, evaluate returns an empty string rather than
                    // null.
                    return xPath.compile("//time_zone_id/text()")
                            .evaluate(new InputSource(new StringReader(result)));
                }
            } else {
                throw new NetworkErrorException("No Connection");
            }
        } catch (Exception e) {
            KLog.d(logTag, "Unable to resolve TimeZone", e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a "locality, country" label, preferring the country code over the country name; for
     * locality "paris" and code "FR" the result is "Paris, FR", because capitalize upper-cases
     * only the first character.
     */
    public static String extractLocalityName(Address address) {
        return StringUtils.capitalize(String.format(
                "%s, %s",
                extractLocality(address),
                !StringUtils.isEmpty(address.getCountryCode()) ? address.getCountryCode() :
                        !StringUtils.isEmpty(address.getCountryName()) ? address.getCountryName() : ""
        ));
    }

    /**
     * Falls back from locality to sub-locality, then sub-admin area, then admin area, and returns
     * "" if all four are empty.
     */
    public static String extractLocality(Address address) {
        return !StringUtils.isEmpty(address.getLocality()) ? address.getLocality() :
                !StringUtils.isEmpty(address.getSubLocality()) ? address.getSubLocality() :
                        !StringUtils.isEmpty(address.getSubAdminArea()) ? address.getSubAdminArea() :
                                !StringUtils.isEmpty(address.getAdminArea()) ? address.getAdminArea() :
                                        "";
    }

    /**
     * Copies one geocode result into an Address; missing geometry, location, lat or lng throws
     * JSONException, which the callers treat as a failed web lookup.
     */
    private static Address parseAddress(JSONObject place, Locale locale) throws JSONException {
        Address address = new Address(locale);
        address.setLongitude(place.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
        address.setLatitude(place.getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
        // Without address_components only the coordinates are set on the returned Address.
        if(place.has("address_components")) {
            String route = "";
            String address1 = "";
            String streetNumber = "";
            JSONArray addressComponents = place.getJSONArray("address_components");
            for (int i=0; i<addressComponents.length(); i++) {
                JSONObject component = addressComponents.getJSONObject(i);
                if (component.has("types")) {
                    List<String> types = new ArrayList<>();
                    JSONArray jsonTypes = component.getJSONArray("types");
                    for (int j=0; j<jsonTypes.length(); j++) {
                        types.add(jsonTypes.getString(j));
                    }

                    // A component can carry several types, so each check is independent and one
                    // component may fill more than one field.
                    if(types.contains("locality")) {
                        address.setLocality(component.optString("long_name"));
                    }

                    if(types.contains("country")) {
                        address.setCountryName(component.optString("long_name"));
                        address.setCountryCode(component.optString("short_name"));
                    }

                    if(types.contains("sublocality")) {
                        address.setSubLocality(component.optString("long_name"));
                    }

                    // The neighborhood name is stored as the sub-thoroughfare.
                    if(types.contains("neighborhood")) {
                        address.setSubThoroughfare(component.optString("long_name"));
                    }

                    if(types.contains("administrative_area_level_1")) {
                        address.setAdminArea(component.optString("long_name"));
                    }

                    if(types.contains("administrative_area_level_2")) {
                        address.setSubAdminArea(component.optString("long_name"));
                    }

                    if(types.contains("administrative_area_level_2")) {
                        address.setSubAdminArea(component.optString("long_name"));
                    }

                    if(types.contains("postal_code")) {
                        address.setPostalCode(component.optString("long_name"));
                    }

                    if(types.contains("premise")) {
                        address1 = component.optString("long_name");
                    }

                    if(types.contains("route")) {
                        route = component.optString("long_name");
                    }

                    if(types.contains("street_number")) {
                        streetNumber = component.optString("long_name");
                    }
                }
            }
            address.setAddressLine(0, address1);
            // With route "Main St", no premise and number "12", the line becomes "12 Main St"
            // under a US, UK or AU default locale and "Main St, 12" otherwise; with premise "Tower
            // A" as well, the number part becomes "Tower A/12".
            if (!StringUtils.isEmpty(route)) {
                if (!StringUtils.isEmpty(address1)) {
                    if (!StringUtils.isEmpty(streetNumber)) {
                        route = formatAddressLine(route, address1 + "/" + streetNumber);
                    } else {
                        route = formatAddressLine(route, address1);
                    }
                } else if (!StringUtils.isEmpty(streetNumber)) {
                    route = formatAddressLine(route, streetNumber);
                }
                address.setAddressLine(0, route);
            }
        }
        return address;
    }

    private static String formatAddressLine(String route, String address) {
        // The order depends on the device default locale, not on the locale passed to
        // parseAddress.
        if (Locale.getDefault().equals(Locale.US) || Locale.getDefault().equals(Locale.UK) || Locale.getDefault().getCountry().equals("AU")) {
            return address + " " + route;
        } else {
            return route + ", " + address;
        }
    }

}
