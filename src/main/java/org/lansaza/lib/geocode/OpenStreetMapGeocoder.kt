/*
 * Turns a latitude/longitude pair into an Android Address by querying the Nominatim reverse
 * endpoint of OpenStreetMap. reverseGeoCode builds the request URL, lets configureReverseRequest
 * set language, caching and timeouts on the HTTP builder, fetches the JSON reply and copies fields
 * of its "address" object into the Address, using fallbacks between similar keys. A missing
 * address object, a result without a locality and any thrown exception all yield null. Only an
 * address that passes these checks is logged as a success event and tagged with its source.
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import android.os.Bundle
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.lansaza.lib.KLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.HttpCall

/**
 * Service class that handles reverse geocoding using Open Street Map
 */
object OpenStreetMapGeocoder {
    private const val REVERSE_URL_FORMAT =
        "https://nominatim.openstreetmap.org/reverse?format=json&lat=%f&lon=%f&zoom=18&addressdetails=1"

    private fun configureReverseRequest(
        lat: Double,
        lon: Double,
        locale: Locale,
        builder: HttpCall.FACTORY.Builder,
    ) {
        builder.apply {
            // Only the language code is sent, so Locale.GERMANY yields "de" and the country part
            // is dropped.
            setAcceptLanguage(locale.language)
            setNoCache(false)
            connectTimeout = 60
            readTimeout = 60
        }
    }

    /**
     * Perform reverse geocoding using Open Street Maps
     *
     * @param context The context to use
     * @param lat     the latitude coordinate
     * @param lon     the longitude coordinate
     * @param locale  the locale to use
     * @return the address
     */
    @JvmStatic
    fun reverseGeoCode(
        context: Context,
        lat: Double,
        lon: Double,
        locale: Locale,
    ): Address? {
        try {
            // Locale.US keeps a dot as the decimal separator in the query, and %f prints six
            // decimals, so 52.52 becomes "52.520000".
            val responseRoot =
                HttpCall.FACTORY
                    .httpCall(context, String.format(Locale.US, REVERSE_URL_FORMAT, lat, lon)) {
                        configureReverseRequest(lat, lon, locale, this)
                    }
                    .fetchJson()

            // A reply without an "address" object returns null without logging anything.
            val addressObject = responseRoot?.getAsJsonObject("address") ?: return null
            return with(Address(locale)) {
                this.longitude = lon
                this.latitude = lat
                this.postalCode = addressObject["postcode"]?.asString
                // Each field takes the first key present, so a reply with "county" but no "state"
                // fills adminArea from the county.
                this.adminArea = addressObject["state"]?.asString ?: addressObject["county"]?.asString
                this.subAdminArea = addressObject["village"]?.asString ?: addressObject["county"]?.asString
                // Locality falls back through locality, city, town and village in that order.
                this.locality =
                    addressObject["locality"]?.asString
                        ?: addressObject["city"]?.asString
                        ?: addressObject["town"]?.asString
                        ?: addressObject["village"]?.asString
                this.subLocality = addressObject["suburb"]?.asString ?: addressObject["hamlet"]?.asString
                this.thoroughfare = addressObject["road"]?.asString

                if (addressObject.has("road")) {
                    if (addressObject.has("house_number")) {
                        val street = addressObject["road"].asString
                        val houseNumber = addressObject["house_number"].asString
                        setAddressLine(0, GeocoderUtils.formatName(street, houseNumber))
                    } else {
                        setAddressLine(0, addressObject["road"].asString)
                    }
                }

                this.countryCode = addressObject["country_code"]?.asString
                this.countryName = addressObject["country"]?.asString

                // Because with is inline, this return exits reverseGeoCode itself, so an address
                // without a locality is discarded before the success event is logged.
                if (this.locality.isNullOrEmpty()) {
                    return null
                }

                AnalyticsEventBuilder(context, "geocode_reverse")
                    .setSuccess(true)
                    .setGroupId("OpenStreetMap")
                    .setItemId("OpenStreetMap")
                    .logEvent()

                // The "source" extra lets callers tell this result apart from the system
                // geocoder's, which stores "System".
                val assetBundle = Bundle()
                assetBundle.putString("source", "OSM")
                this.extras = assetBundle

                return this
            }
        } catch (e: Exception) {
            // Network, parsing and conversion failures end here and fall through to the null
            // below.
            KLog.warnWithError(logTag(), "Unable to resolve location from Open Street Map", e)
        }

        return null
    }
}
