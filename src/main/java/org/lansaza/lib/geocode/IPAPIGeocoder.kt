/*
 * Looks up an approximate address for an IP through the ip-api JSON service and maps its fields
 * onto an Android Address tagged with source "IP". Any exception during the request or parsing is
 * logged and gives null, as does a response without a city.
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import android.os.Bundle
import java.util.Locale
import org.lansaza.lib.KLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.utils.HttpCall

object IPAPIGeocoder {

    private const val baseUrl = "http://ip-api.com/json"

    @JvmStatic
    fun reverseGeoCode(
        context: Context,
        locale: Locale,
        ip: String? = null
    ): Address? {

        try {
            // With no ip the base URL is used alone; otherwise the ip is appended as a path
            // segment.
            val url = if (ip.isNullOrEmpty()) baseUrl else "$baseUrl/$ip"
            val response = HttpCall.FACTORY.httpCall(context, url) {
                setAcceptLanguage(locale.language)
                setUseDefaultUserAgent(false)
                // Asks the HTTP layer for a freshness window of 2 * 60 = 120 minutes.
                setMinFreshMinutes(2 * 60)
            }.fetchJson()

            if (response != null) {
                val addr = Address(locale)
                // Coordinates are read without null checks, so a response missing "lon" or "lat"
                // throws and ends in the catch below, returning null.
                addr.longitude = response["lon"].asDouble
                addr.latitude = response["lat"].asDouble
                addr.adminArea = response["regionName"]?.asString
                addr.subAdminArea = response["city"]?.asString
                // The city fills both subAdminArea and locality.
                addr.locality = response["city"]?.asString
                addr.postalCode = response["zip"]?.asString
                addr.countryCode = response["countryCode"]?.asString
                // The country name is rendered from the code in the device default locale, not in
                // the passed locale.
                addr.countryName = Locale("", addr.countryCode).displayCountry

                if (!addr.locality.isNullOrEmpty()) {
                    AnalyticsEventBuilder(context, "geocode_reverse")
                        .setSuccess(true)
                        .setGroupId("KustomRocks")
                        .setItemId("KustomRocks")
                        .logEvent()
                    val extras = Bundle().apply {
                        putString("source", "IP")
                    }
                    addr.extras = extras
                    return addr
                }
            }
        } catch (e: Exception) {
            KLog.warnThrowable(tag, "Unable to resolve location from IP APIs", e)
        }
        return null
    }


}
