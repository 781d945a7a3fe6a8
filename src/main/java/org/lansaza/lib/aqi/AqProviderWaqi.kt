/*
 * Fetches air-quality readings for a coordinate from the WAQI feed and maps the JSON into AqData.
 * fetchAqData builds the geo request URI, and fetchWithRandomKey tries keys from the shared
 * apiKeys rotator until a response has status ok and a data object. Each field of the result is
 * read with a default when it is missing. The rotator is rebuilt whenever remote config has
 * updated since it was last built. A failed fetch still yields an AqData, marked invalid with an
 * error message.
 */
package org.lansaza.lib.aqi

import android.content.Context
import com.google.gson.JsonObject
import java.util.Locale
import org.lansaza.lib.remoteconfig.KeyRotator
import org.lansaza.lib.remoteconfig.RemoteConfigHelper
import org.lansaza.lib.utils.HttpCall

object AqProviderWaqi : AqProvider {

    private const val WAQI_URI = "https://api.waqi.info/feed/geo:%s;%s"

    /**
     * Returns the "data" object of the first response that passes the checks, or null once the
     * rotator has no key left to try.
     */
    private fun fetchWithRandomKey(context: Context, uri: String, language: String = "en"): JsonObject? {
        // Resets the rotator so every call starts from its first key rather than wherever the
        // previous call stopped.
        apiKeys.reset()
        var keySlot: String? = apiKeys.currentKey
        // Try each available API key until one returns valid data
        while (keySlot != null) {
            val json = HttpCall.FACTORY.httpCall(context, "$uri/?token=$keySlot") {
                // The logged URL carries the group id in place of the key itself.
                setLogUrl("$uri/?token=${apiKeys.groupId}")
                setAcceptLanguage(language)
                setMinFreshMinutes(1)
                setMaxAgeMinutes(1)
            }.fetchJson()

            val status = json?.get("status")?.asString
            if (json == null || "ok" != status || !json.has("data")) {
                // A null response, a status other than "ok" or a missing "data" field all move on
                // to the next key; a null key ends the loop.
                keySlot = apiKeys.nextKey(false)
                continue
            }
            return json.getAsJsonObject("data")
        }
        return null
    }

    /**
     * Remote config update time recorded when remoteAPIKeys was last built; the getter compares it
     * with the current one.
     */
    private var lastAPIKeysUpdate: Long = 0
    private var remoteAPIKeys: KeyRotator? = null
    @get:Synchronized
    private val apiKeys: KeyRotator
        get() {
            // The rotator is reused until remote config reports a later update time, then rebuilt
            // with both key groups.
            val lastUpdate = RemoteConfigHelper.getLastUpdateTime()
            if (null != remoteAPIKeys && lastUpdate <= lastAPIKeysUpdate) {
                return remoteAPIKeys!!
            }
            lastAPIKeysUpdate = lastUpdate
            remoteAPIKeys = KeyRotator.Builder()
                .addGroup("data_alt_five_rnd", "rnd", 0, 0)
                .addGroup("data_alt_five_main", "app", 0, 0)
                .build()
            return remoteAPIKeys!!
        }

    override fun fetchAqData(context: Context, request: AqUpdateRequest): AqData {
        // For latitude 51.5 and longitude -0.12 the request path ends in "geo:51.5;-0.12".
        val data = fetchWithRandomKey(context, String.format(Locale.US, WAQI_URI, request.latitude, request.longitude), request.lang)
        return data?.let { aqData ->
            val iaqi = aqData.getAsJsonObject("iaqi")

            val lat: Double = request.latitude
            val lng: Double = request.longitude
            val aqSource: AqSource = AqSource.WAQI
            val language = request.lang
            // Missing city, attribution or pollutant entries fall back to an empty string or 0
            // instead of failing.
            val location: String = aqData.getAsJsonObject("city")?.get("name")?.asString ?: ""
            val attrs = aqData.getAsJsonArray("attributions")
            attrs?.size()
            // Only the first attribution entry is used as the source name.
            val source: String = attrs?.get(0)?.asJsonObject?.get("name")?.asString ?: ""
            // The feed time is in seconds and is turned into milliseconds, so 1700000000 becomes
            // 1700000000000; without it the current time is used.
            val timestamp: Long = aqData.getAsJsonObject("time")?.get("v")?.asLong?.times(1000) ?: System.currentTimeMillis()
            val aqi: Int = aqData.get("aqi")?.asInt ?: 0
            val no2: Float = iaqi?.getAsJsonObject("no2")?.get("v")?.asFloat ?: 0f
            val pm10: Float = iaqi?.getAsJsonObject("pm10")?.get("v")?.asFloat ?: 0f
            val pm25: Float = iaqi?.getAsJsonObject("pm25")?.get("v")?.asFloat ?: 0f
            val instant: AqInstant? = AqInstant(aqi, no2, pm10, pm25)
            AqData(
                lat,
                lng,
                aqSource,
                location,
                source,
                instant,
                language = language,
                timestamp = timestamp,
            )
        } ?: AqData(
            request.latitude,
            request.longitude,
            AqSource.WAQI,
            valid = false,
            error = "Invalid data from provider",
        )
    }

}
