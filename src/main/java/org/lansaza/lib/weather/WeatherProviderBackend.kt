/*
 * Fetches weather from a backend for one named provider and authenticates each request with a
 * purchase subscription from WeatherPluginServiceClient. The public fetchWeather tries
 * subscriptions in order, with the last one that worked moved to the front, and returns the first
 * parsed response. The private overload makes the HTTP call and maps failures to exceptions.
 * lastValidSubscription is the only state and is kept per instance across calls.
 */
package org.lansaza.lib.weather

import android.content.Context
import com.google.gson.JsonObject
import java.io.IOException
import java.security.cert.CertificateException
import java.util.Locale
import org.lansaza.api.weather.model.WeatherBackendResponseParser
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.config.BuildEnv
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.utils.HttpCall
import org.lansaza.lib.utils.parseJson
import org.lansaza.lib.utils.readBody

class WeatherProviderBackend(
    private val providerName: String
) : WeatherProvider {

    /**
     * Compared by its JSON text when reordering subscriptions, and set only after a response
     * parses.
     */
    private var lastValidSubscription: JsonObject? = null

    /**
     * Returns the parsed JSON on a 2xx reply. It throws CertificateException on 401, and
     * IOException on any other code, on no response, or on a body that fails to parse.
     */
    @Throws(IOException::class, CertificateException::class)
    private fun fetchWeather(context: Context, request: WeatherRequest, subscription: JsonObject, provider: String): JsonObject? {
        val urlString = String.format(Locale.US, "https://backend.example/api/weather?provider=%s&lat=%s&lon=%s&lang=%s",
                provider, request.latitude, request.longitude, request.locale)
        HttpCall.FACTORY
                .httpCall(
                    context,
                    urlString
                ) {
                    addHeader(
                        "x-kustom-session",
                        DeviceConfig.getInstance(context).guid
                    )
                    addHeader(
                        "x-kustom-sku-token",
                        subscription["purchaseToken"].asString
                    )
                    addHeader(
                        "x-kustom-sku-pkg",
                        subscription["packageName"].asString
                    )
                    addHeader(
                        "x-kustom-sku-name",
                        subscription["productId"].asString
                    )
                    addHeader("x-kustom-debug", BuildEnv.isDebug.toString())
                }
                .execute()
                .let { response ->
                    val body = response?.readBody()
                    if (response?.isSuccessful == true) {
                        try {
                            return body?.parseJson(JsonObject::class.java)
                        } catch (e: Exception) {
                            throw IOException("Invalid data from provider")
                        }
                    }
                    when (response?.code) {
                        401 -> {
                            KLog.d(tag, "Subscription: ${subscription}")
                            throw CertificateException("Unable to fetch weather: $body")
                        }
                        else -> throw IOException("Unable to connect to the backend: $body")
                    }
                }
    }

    @Throws(WeatherException::class)
    override fun fetchWeather(context: Context, request: WeatherRequest): WeatherResponse {
        var lastException: Exception? = null
        // Try the last working subscription first
        val subscriptions = WeatherPluginServiceClient.getInstance(context).subscriptions.sortedBy {
            if (it.toString() == lastValidSubscription?.toString()) -1 else 0
        }
        // Any exception, including one from WeatherBackendResponseParser, moves on to the next
        // subscription. An empty subscriptions list would leave lastException null when it is
        // wrapped.
        subscriptions.forEach { subscription ->
            try {
                val response = WeatherBackendResponseParser.parse(
                    fetchWeather(context, request, subscription, providerName)
                )
                // Remembered only after parsing succeeds, so a reply that fails to parse does not
                // move that subscription to the front next time.
                lastValidSubscription = subscription
                return response
            } catch (e: Exception) {
                lastException = e
                KLog.w(tag, "Unable to get info from service: ${e.message}", e)
            }
        }
        // Wraps only the last failure; earlier ones are only logged.
        throw WeatherException(lastException)
    }
}
