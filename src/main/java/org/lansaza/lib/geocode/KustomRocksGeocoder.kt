/*
 * Reverse-geocodes coordinates through the Kustom Rocks HTTP API, building the request path from
 * an API-key pool group id and the coordinates rounded to three decimals. The pool is cached in
 * the object and rebuilt under the object's lock when the remote config reports a newer update
 * time. A JSON response with a non-empty "name" becomes an Address tagged with source "Kustom";
 * anything else, including any exception, yields null.
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import android.os.Bundle
import java.util.Locale
import org.lansaza.lib.KLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.remoteconfig.ApiKeyPool
import org.lansaza.lib.remoteconfig.KeyRotator
import org.lansaza.lib.remoteconfig.RemoteConfigHelper
import org.lansaza.lib.utils.HttpCall

object KustomRocksGeocoder {

    private const val urlFormat = "https://api.kustom.rocks/v1/%s/rg/%.3f/%.3f/"
    /**
     * Cached key pool, and below it the RemoteConfigHelper.getLastUpdateTime() it was built against.
     */
    private var remoteConfig: ApiKeyPool? = null
    /**
     * Starts at 0, which only matters once remoteConfig has been built.
     */
    private var remoteConfigTime: Long = 0

    // Built on first use and rebuilt whenever the remote config has been updated since
    @Synchronized
    private fun getRemoteConfig(): ApiKeyPool {
        val newRemoteConfigTime = RemoteConfigHelper.getLastUpdateTime()
        // Rebuilds on the first call or when the remote config was updated after the cached pool
        // was built; an equal or older time keeps the cached pool.
        if (remoteConfig == null || newRemoteConfigTime > remoteConfigTime) {
            remoteConfig = KeyRotator.Builder()
                .addGroup("kustom_rocks_geocode", "app")
                .build()
            remoteConfigTime = newRemoteConfigTime
        }
        return remoteConfig!!
    }

    @JvmStatic
    fun reverseGeoCode(
        context: Context,
        lat: Double,
        lon: Double,
        locale: Locale
    ): Address? {

        try {
            // Locale.US keeps a dot as the decimal separator whatever the device locale is, and
            // %.3f rounds, so 41.890251 and 12.492373 appear in the path as 41.890 and 12.492.
            val updatedUrl = String.format(
                Locale.US, urlFormat, getRemoteConfig().getGroupId(), lat, lon
            )
            val response = HttpCall.FACTORY.httpCall(context, updatedUrl) {
                val updatedUrl = String.format(
                    Locale.US, urlFormat, getRemoteConfig().getGroupId(), lat, lon
                )
                setLogUrl(updatedUrl)
                setAcceptLanguage(locale.language)
                setUseDefaultUserAgent(true)
                // Asks the HTTP layer for a freshness window of 60 minutes.
                setMinFreshMinutes(60)
            }.fetchJson()

            if (response != null) {
                val addr = Address(locale)
                // The address keeps the caller's exact coordinates, not the rounded ones sent in
                // the URL.
                addr.longitude = lon
                addr.latitude = lat
                addr.adminArea = response["admin1"]?.asString
                addr.subAdminArea = response["admin2"]?.asString
                addr.locality = response["name"]?.asString
                addr.countryCode = response["cc"]?.asString
                // The country name is rendered from "cc" in the device default locale.
                addr.countryName = Locale("", addr.countryCode).displayCountry

                if (!addr.locality.isNullOrEmpty()) {
                    AnalyticsEventBuilder(context, "geocode_reverse")
                        .setSuccess(true)
                        .setGroupId("KustomRocks")
                        .setItemId("KustomRocks")
                        .logEvent()
                    val extras = Bundle().apply {
                        putString("source", "Kustom")
                    }
                    addr.extras = extras
                    return addr
                }
            }
        } catch (e: Exception) {
            KLog.warnThrowable(tag, "Unable to resolve location from Kustom Rocks", e)
        }
        return null
    }


}
