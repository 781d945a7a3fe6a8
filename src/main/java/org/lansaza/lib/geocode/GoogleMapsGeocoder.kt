/*
 * Turns street addresses into Android Address objects, and coordinates into an Address, by calling
 * the Google Maps geocoding web API. Both public calls build a request URL and pass it to
 * queryGoogleMapsUri, which adds an API key from a cached KeyRotator and rotates keys when the
 * quota runs out. They then hand each JSON result to parseAddress, which maps address components
 * onto Address fields. The cached rotator and its build time are shared, mutable state;
 * getRemoteConfig rebuilds the rotator whenever remote config has been updated. Every failure is
 * logged and turned into a null return.
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import com.google.gson.JsonObject
import org.apache.commons.lang3.StringUtils
import org.lansaza.lib.KLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.remoteconfig.ApiKeyPool
import org.lansaza.lib.remoteconfig.KeyRotator
import org.lansaza.lib.remoteconfig.RemoteConfigHelper
import org.lansaza.lib.utils.HttpCall
import org.lansaza.lib.utils.fromJsonOrNull
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale

object GoogleMapsGeocoder {

    private val baseUrl = "https://maps.googleapis.com/maps/api"

    private val geocodeAddressUrlFormat = "$baseUrl/geocode/json?address=%s&ka"

    private val reverseGeocodeUrlFormat = "$baseUrl/geocode/json?latlng=%s,%s"


    /**
     * Cached key rotator shared by all requests; it is only read or replaced through
     * getRemoteConfig.
     */
    private var remoteConfig: KeyRotator? = null

    /**
     * Remote-config update time recorded when remoteConfig was last built, so newer config can be
     * detected.
     */
    private var remoteConfigFetchTime: Long = 0

    @JvmStatic
    fun geocodeAddress(context: Context, address: String, locale: Locale): List<Address>? {
        // The address is URL-encoded so spaces and '&' cannot break the query string.
        val url = String.format(Locale.US, geocodeAddressUrlFormat, URLEncoder.encode(address, "UTF-8"))

        try {
            val rsp = queryGoogleMapsUri(context, url, locale)

            val results = rsp?.getAsJsonArray("results")

            // A null response and an empty results array are both treated as failure, so the catch
            // below returns null.
            if ((results == null) || (results.size() <= 0)) {
                throw IllegalArgumentException("Unable to resolve address")
            }

            val addresses = ArrayList<Address>(10)

            // Every result is kept, in API order, unlike reverseGeocode, which keeps only the
            // first.
            for (result in results) {
                val addr = parseAddress(result.asJsonObject, locale)
                addresses.add(addr)
            }

            return addresses
        } catch (e: Exception) {
            KLog.warnThrowable(tag, "Unable to resolve location from Google Maps API", e)
            return null
        }

    }

    /**
     * Synchronized because the cached rotator and its timestamp are read and replaced together.
     */
    @Synchronized
    private fun getRemoteConfig(): ApiKeyPool {
        val lastUpdate = RemoteConfigHelper.getLastUpdateTime()
        // The rotator is rebuilt on first use and whenever RemoteConfigHelper reports an update
        // newer than the recorded time. The new instance replaces the old one, along with whatever
        // key it was on.
        if (remoteConfig == null ||
            lastUpdate > remoteConfigFetchTime
        ) {
            remoteConfig = KeyRotator.Builder()
                .addGroup("google_maps_key_alt", "rnd1", 0, 0)
                .addGroup("google_maps_key_main", "app")
                .build()
            remoteConfigFetchTime = lastUpdate
        }
        // Not null here, because the branch above assigns it whenever it was null.
        return remoteConfig!!
    }

    private fun queryGoogleMapsUri(
        context: Context,
        uri: String,
        locale: Locale,
        retries: Int = 2,
    ): JsonObject? {
        // Each pass is one attempt. With retries = 2, an OVER_QUERY_LIMIT reply on the first key
        // rotates to the next key and tries again. A second such reply leaves the loop and reaches
        // the throw below.
        repeat(retries) {
            // If no key is available, the whole query returns null without sending a request. The
            // callers then report "Unable to resolve address".
            getRemoteConfig().currentKey ?: return null

            // The real key goes only into the request URL. The logged URL carries the group id
            // instead.
            HttpCall.FACTORY.httpCall(context, "$uri&key=${getRemoteConfig().currentKey}") {
                // Log the key group instead of the key itself
                setLogUrl("$uri&key=${getRemoteConfig().groupId}")
                setAcceptLanguage(locale.language)
                setUseDefaultUserAgent(false)
                setMinFreshMinutes(60)
            }.execute()?.let { resp ->
                val respBody = resp.body?.string()
                // Quota exceeded: rotate to the next key and retry
                if (respBody?.contains("OVER_QUERY_LIMIT") == true) {
                    getRemoteConfig().nextKey(false)
                    // Skips the rest of this attempt only, so the loop retries with the rotated
                    // key.
                    return@repeat
                }
                // Any non-quota reply is parsed and returned at once. An empty body ends the query
                // with an IOException instead of retrying.
                if (respBody.isNullOrEmpty()) {
                    throw IOException("Invalid response")
                }
                return respBody.fromJsonOrNull(JsonObject::class.java)
            }
        }
        // Reached when every attempt hit the quota, or when execute() gave no response each time.
        throw IOException("Failed query to: $uri")
    }

    /**
     * Missing geometry or location fields throw here, and the public callers' catch blocks turn
     * that into a null result.
     */
    private fun parseAddress(result: JsonObject, locale: Locale): Address {
        val address = Address(locale)
        address.longitude = result.getAsJsonObject("geometry").getAsJsonObject("location")["lng"].asDouble
        address.latitude = result.getAsJsonObject("geometry").getAsJsonObject("location")["lat"].asDouble

        val addrParts = result.getAsJsonArray("address_components")

        var premise = ""
        var route = ""
        var streetNo = ""

        if (addrParts != null) {
            for (jsonData in addrParts) {
                jsonData.asJsonObject.let { part ->
                    val types = part.getAsJsonArray("types") ?: return@let
                    // A set of the component's type strings, so each field check below is a direct
                    // lookup.
                    val resultType = types.map { it.asString }.toHashSet()
                    var attributeValue: String?
                    if (address.locality?.isBlank() != false && resultType.contains("locality")) {
                        attributeValue = part["long_name"]?.asString
                        address.locality = attributeValue
                    }
                    if (address.locality?.isBlank() != false && resultType.contains("postal_town")) {
                        attributeValue = part["long_name"]?.asString
                        address.locality = attributeValue
                    }
                    // One country component supplies both the long country name and the short
                    // country code.
                    if (address.countryName?.isBlank() != false && resultType.contains("country")) {
                        attributeValue = part["long_name"]?.asString
                        address.countryName = attributeValue
                    }
                    if (address.countryCode?.isBlank() != false && resultType.contains("country")) {
                        attributeValue = part["short_name"]?.asString
                        address.countryCode = attributeValue
                    }
                    if (address.subLocality?.isBlank() != false && resultType.contains("sublocality")) {
                        attributeValue = part["long_name"]?.asString
                        address.subLocality = attributeValue
                    }
                    if (address.subThoroughfare?.isBlank() != false && resultType.contains("neighborhood")) {
                        attributeValue = part["long_name"]?.asString
                        address.subThoroughfare = attributeValue
                    }
                    if (address.adminArea?.isBlank() != false && resultType.contains("administrative_area_level_1")) {
                        attributeValue = part["long_name"]?.asString
                        address.adminArea = attributeValue
                    }
                    // Level 2 and level 3 areas share subAdminArea, so whichever appears first
                    // wins.
                    if (address.subAdminArea?.isBlank() != false &&
                        (resultType.contains("administrative_area_level_2") || resultType.contains("administrative_area_level_3"))
                    ) {
                        attributeValue = part["long_name"]?.asString
                        address.subAdminArea = attributeValue
                    }
                    if (address.postalCode?.isBlank() != false && resultType.contains("postal_code")) {
                        attributeValue = part["long_name"]?.asString
                        address.postalCode = attributeValue
                    }
                    if (premise.isBlank() && resultType.contains("premise")) {
                        attributeValue = part["long_name"]?.asString
                        premise = attributeValue ?: ""
                    }
                    if (route.isBlank() && resultType.contains("route")) {
                        attributeValue = part["long_name"]?.asString
                        route = attributeValue ?: ""
                    }
                    if (streetNo.isBlank() && resultType.contains("street_number")) {
                        attributeValue = part["long_name"]?.asString
                        streetNo = attributeValue ?: ""
                    }
                }
            }
        }

        // The premise is the default first address line. It is overwritten below whenever a route
        // exists.
        address.setAddressLine(0, premise)
        if (!StringUtils.isBlank(route)) {
            if (premise.isNotBlank()) {
                // With route "Main St", premise "Tower A" and street number "12", formatName gets
                // "Main St" and "Tower A/12". Without a premise, it gets just the street number.
                route = if (!StringUtils.isBlank(streetNo)) {
                    GeocoderUtils.formatName(route, "$premise/$streetNo")
                } else {
                    GeocoderUtils.formatName(route, premise)
                }
            } else {
                if (streetNo.isNotBlank()) {
                    route = GeocoderUtils.formatName(route, streetNo)
                }
            }
            address.setAddressLine(0, route)
        }
        return address
    }

    @JvmStatic
    fun reverseGeocode(context: Context, lat: Double, lon: Double, locale: Locale): Address? {
        // Locale.US keeps the decimal point as '.', because a locale that uses ',' would clash
        // with the comma separating latitude and longitude.
        val url = String.format(Locale.US, reverseGeocodeUrlFormat, lat, lon)

        try {
            val rsp = queryGoogleMapsUri(context, url, locale)

            val results = rsp?.getAsJsonArray("results")

            if ((results == null) || (results.size() <= 0)) {
                throw IllegalArgumentException("Unable to resolve address")
            }
            // Only the first result is parsed.
            val result = results.get(0).asJsonObject
            val addr = parseAddress(result, locale)
            // The success event is logged only after parsing succeeds. Failures skip it and go
            // straight to the catch.
            AnalyticsEventBuilder(context, "geocode_reverse")
                .setSuccess(true)
                .setGroupId("Google")
                .setItemId("Google")
                .logEvent()
            return addr
        } catch (e: Exception) {
            KLog.warnThrowable(tag, "Unable to resolve location from Google Maps API", e)
            return null
        }
    }
}
