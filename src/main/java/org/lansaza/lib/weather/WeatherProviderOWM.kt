/*
 * Fetches current conditions, a daily forecast and a 3-hour-step forecast from OpenWeatherMap and
 * turns them into one WeatherResponse. The public fetchWeather builds three URLs from the request
 * and downloads each one through the private fetchWeather. All three downloads share one
 * ApiKeyPool, so a key rejected during an earlier download is no longer offered to the later ones.
 * The companion readers then parse each JSON document into model objects, mapping OWM condition
 * ids through mapWeatherCode, and any JSONException while reading becomes a WeatherException.
 */
package org.lansaza.lib.weather

import android.content.Context
import android.text.format.DateUtils

import java.io.IOException
import java.util.Locale

import org.apache.commons.lang3.StringUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.json.JSONException
import org.json.JSONObject
import org.lansaza.api.weather.model.WeatherCode
import org.lansaza.api.weather.model.WeatherDailyForecast
import org.lansaza.api.weather.model.WeatherHourlyForecast
import org.lansaza.api.weather.model.WeatherInstant
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.lib.KLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.remoteconfig.ApiKeyPool
import org.lansaza.lib.utils.HttpCall

class WeatherProviderOWM : WeatherProvider {

    /**
     * Fetches weather conditions from Open Weather Map.
     */
    @Throws(WeatherException::class)
    override fun fetchWeather(context: Context, request: WeatherRequest): WeatherResponse {
        // The pool is reset before the three downloads so each refresh starts again from its first
        // key.
        val keys = WeatherProviderOWMKeys.getApiKeys()
        keys.reset()

        // Generate URLs
        val urlWeather = formatUrl(URL_WEATHER, request)
        // The three requests run one after another on the calling thread.
        val urlForecast = formatUrl(URL_FORECAST, request)
        val urlHourly = formatUrl(URL_HOURLY, request)

        // Fetch data
        val weatherJson = fetchWeather(context, urlWeather, keys)
        val forecastJson = fetchWeather(context, urlForecast, keys)
        val hourlyForecastJson = fetchWeather(context, urlHourly, keys)
        // All three documents are required, so a failure in any single download fails the whole
        // refresh.
        if (weatherJson == null || forecastJson == null || hourlyForecastJson == null) {
            throw WeatherException("Unable to download weather data")
        }

        // Read data
        val stationId = weatherJson.optString("name", "")
        val instant = readCurrentWeather(weatherJson)
        val daily = readDailyForecasts(forecastJson)
        val hourly = readHourlyForecasts(hourlyForecastJson)

        // Estimate the rain accumulation of each daily forecast by adding the rainfall of the
        // hourly forecasts starting on that day (the entry for today is left as it is)
        val now = DateTime(DateTimeZone.UTC).withTimeAtStartOfDay()

        // Offset 0 (today) and offsets beyond the daily array are skipped, so entries from past
        // days and entries from days without a daily slot are ignored.
        hourly.asSequence()
            .map { it to Days.daysBetween(now, DateTime(it.getValidFrom(), DateTimeZone.UTC)).days }
            .filter { it.second > 0 && it.second < daily.size }
            .forEach { daily[it.second].rain += it.first.rain }

        return WeatherResponse.Builder(instant)
            .setStationId(stationId)
            .setDailyForecast(daily)
            .setHourlyForecast(hourly)
            .setSuccess(true)
            .setValidUntil(System.currentTimeMillis() + 15 * DateUtils.MINUTE_IN_MILLIS)
            .build()
    }

    /**
     * The template's three %s slots are filled in this order: latitude, longitude, locale.
     * Locale.US keeps the decimal point as "." regardless of the device locale.
     */
    private fun formatUrl(format: String, request: WeatherRequest): String {
        return String.format(Locale.US, format, request.latitude, request.longitude, request.locale)
    }

    /**
     * Tries keys from the pool until a document is returned or the pool runs out, returning null
     * in that case or after any I/O or JSON error.
     */
    private fun fetchWeather(ctx: Context, uri: String, keys: ApiKeyPool): JSONObject? {
        // The counter numbers the attempts within this call and appears only in the logged URL.
        var counter = 0
        var key: String? = keys.currentKey
        while (key != null) {
            // A new analytics event is built for each attempt and is logged once with its success
            // flag.
            val analyticsEvent = AnalyticsEventBuilder(ctx, "provider_update").apply {
                setItemId("OpenWeatherMap")
                setGroupId(keys.getGroupId())
                setTransactionKey(key, keys.getGroupId())
            }
            try {
                (HttpCall.FACTORY.httpCall(ctx, String.format("%s&APPID=%s", uri, key)) {
                    // Logged URL carries a key index instead of the key itself
                    setLogUrl(String.format(Locale.US, "%s&APPID=K%02d", uri, counter++))
                    setMinFreshMinutes(5)
                    setMaxAgeMinutes(5)
                }.execute() ?: throw IOException("Invalid response from service")).use { response ->
                    response.body?.use { body ->
                        if (response.code == 401 || response.code == 429) {
                            // Invalid key or usage exceeded, pick next key
                            KLog.debugf(TAG, "Got code %d for %s", response.code, uri)
                            analyticsEvent.setSuccess(false).logEvent()
                            // A 401 status asks the pool to advance with true and a 429 with
                            // false. When the pool has no further key, the loop ends and null is
                            // returned.
                            key = keys.nextKey(response.code == 401)
                            // This leaves only the use block, so the while loop tries again with
                            // the new key.
                            return@use
                        }
                        if (!response.isSuccessful) {
                            // Any other non-2xx status stops the loop without trying more keys.
                            throw IOException("Invalid response: ${response.code}")
                        }
                        val jsonData = JSONObject(body.string())
                        // OWM also reports a status in the body. A missing "cod" reads as 0 and is
                        // treated as a failure.
                        val cod = jsonData.optInt("cod", 0)
                        if (cod != 200) {
                            throw IOException("Good HTTP response, invalid OWM code: $cod")
                        }
                        analyticsEvent.setSuccess(true).logEvent()
                        return jsonData
                    }
                }
            } catch (e: IOException) {
                KLog.warnThrowable(TAG, "Failed to parse weather", e)
                analyticsEvent.setSuccess(false).logEvent()
                // An I/O or parse failure does not rotate the key. It ends the attempts for this
                // URL.
                break
            } catch (e: JSONException) {
                KLog.warnThrowable(TAG, "Failed to parse weather", e)
                analyticsEvent.setSuccess(false).logEvent()
                break
            }
        }
        return null
    }

    companion object {

        private val TAG = KLog.makeLogTag(WeatherProviderOWM::class.java)

        private const val URL_WEATHER = "https://api.openweathermap.org/data/2.5/weather?mode=json&lat=%s&lon=%s&units=metric&lang=%s"

        /**
         * cnt=14 asks for up to 14 daily entries, which caps the day offsets that can receive
         * hourly rain.
         */
        private const val URL_FORECAST = "https://api.openweathermap.org/data/2.5/forecast/daily?mode=json&lat=%s&lon=%s&units=metric&lang=%s&cnt=14"

        private const val URL_HOURLY = "https://api.openweathermap.org/data/2.5/forecast?mode=json&lat=%s&lon=%s&units=metric&lang=%s"

        @Throws(WeatherException::class)
        private fun readDailyForecasts(data: JSONObject): Array<WeatherDailyForecast> {
            val output = arrayListOf<WeatherDailyForecast>()
            try {
                val list = data.getJSONArray("list")
                if (list.length() <= 0) return emptyArray()
                for (i in 0 until list.length()) {
                    val day = list.getJSONObject(i)
                    // Only the first condition of each element is read.
                    val condition = day.getJSONArray("weather").getJSONObject(0)
                    val temperature = day.getJSONObject("temp")
                    // The localized description is used when it is non-empty. Otherwise the short
                    // "main" group name is used.
                    val description = condition.getString("description").takeUnless(StringUtils::isEmpty)
                        ?: condition.getString("main")

                    output.add(WeatherDailyForecast(
                        description,
                        day.optInt("deg", 0),
                        day.optDouble("speed", 0.0).toFloat(),
                        day.optInt("pressure").toFloat(),
                        day.optInt("humidity"),
                        mapWeatherCode(condition.optInt("id", 0)),
                        temperature.getDouble("max").toFloat(),
                        temperature.getDouble("min").toFloat(),
                        0,
                        0f,
                        day.optInt("clouds", -1),
                        0
                    ))
                }
            } catch (e: JSONException) {
                throw WeatherException(e)
            }

            return output.toTypedArray()
        }

        @Throws(WeatherException::class)
        private fun readHourlyForecasts(data: JSONObject): Array<WeatherHourlyForecast> {
            val output = arrayListOf<WeatherHourlyForecast>()
            try {
                val list = data.getJSONArray("list")
                if (list.length() <= 0) return emptyArray()
                for (i in 0 until list.length()) {
                    val hour = list.getJSONObject(i)
                    val condition = hour.getJSONArray("weather").getJSONObject(0)
                    val rain = hour.optJSONObject("rain")
                    val main = hour.getJSONObject("main")
                    // "wind" and "rain" are optional blocks, so their values fall back to 0 when
                    // absent.
                    val wind = hour.optJSONObject("wind")
                    val dt = hour.getLong("dt")
                    val time = dt * 1000L
                    val description = condition.getString("description").takeUnless(StringUtils::isEmpty)
                        ?: condition.getString("main")

                    output.add(WeatherHourlyForecast(
                        description,
                        wind?.optInt("deg", 0) ?: 0,
                        wind?.optDouble("speed", 0.0)?.toFloat() ?: 0f,
                        main.optInt("pressure").toFloat(),
                        main.optInt("humidity"),
                        mapWeatherCode(condition.optInt("id", 0)),
                        main.getDouble("temp").toFloat(),
                        DateTime(time, DateTimeZone.UTC).withMinuteOfHour(0).withSecondOfMinute(0).millis,
                        DateTime(time, DateTimeZone.UTC).plusHours(3).withMinuteOfHour(0).withSecondOfMinute(0).millis,
                        if ((rain?.optDouble("3h", 0.0)?.toFloat() ?: 0f) > 0) 50 else 0,
                        rain?.optDouble("3h", 0.0)?.toFloat() ?: 0f,
                        hour.optJSONObject("clouds")?.optInt("all", -1) ?: -1,
                        0
                    ))
                }
            } catch (e: JSONException) {
                throw WeatherException(e)
            }

            return output.toTypedArray()
        }

        @Throws(WeatherException::class)
        private fun readCurrentWeather(data: JSONObject): WeatherInstant {
            try {
                val condition = data.getJSONArray("weather").getJSONObject(0)
                val main = data.getJSONObject("main")
                val wind = data.optJSONObject("wind")

                val description = condition.getString("description")
                    .takeUnless(StringUtils::isEmpty)
                    ?: condition.getString("main")
                return WeatherInstant(
                    description,
                    wind?.optInt("deg", 0) ?: 0,
                    wind?.optDouble("speed", 0.0)?.toFloat() ?: 0f,
                    main.optInt("pressure").toFloat(),
                    main.optInt("humidity"),
                    mapWeatherCode(condition.optInt("id", 0)),
                    main.getDouble("temp").toFloat(),
                    data.optJSONObject("clouds")?.optInt("all", -1) ?: -1,
                    0
                )
            } catch (e: JSONException) {
                throw WeatherException(e)
            }
        }

        /**
         * Maps an OWM condition id to the app's WeatherCode. Ids not listed, including the 0 that
         * the readers use when "id" is missing, map to NOT_AVAILABLE.
         */
        private fun mapWeatherCode(owmCode: Int): WeatherCode {
            return when (owmCode) {
                // Several OWM ids can share one WeatherCode, as in these thunderstorm groups.
                200, 210, 211, 232 -> WeatherCode.THUNDERSTORMS
                201, 202, 221, 230, 231 -> WeatherCode.THUNDERSTORMS
                212 -> WeatherCode.SEVERE_THUNDERSTORMS
                300, 301, 302, 310, 311, 312, 313, 315 -> WeatherCode.DRIZZLE
                314 -> WeatherCode.FREEZING_DRIZZLE
                500, 501, 520 -> WeatherCode.SHOWERS
                502, 503, 504, 521, 522 -> WeatherCode.HEAVY_SHOWERS
                511 -> WeatherCode.FREEZING_RAIN
                531 -> WeatherCode.SCATTERED_SHOWERS
                600, 601, 620 -> WeatherCode.SNOW
                602, 622 -> WeatherCode.HEAVY_SNOW
                611 -> WeatherCode.SLEET
                615, 616 -> WeatherCode.MIXED_RAIN_SNOW
                621 -> WeatherCode.SNOW_SHOWERS
                701, 741 -> WeatherCode.FOGGY
                711 -> WeatherCode.HAZE
                721 -> WeatherCode.SMOKY
                761 -> WeatherCode.DUST
                800 -> WeatherCode.CLEAR
                801 -> WeatherCode.PARTLY_CLOUDY
                802 -> WeatherCode.MOSTLY_CLOUDY
                803, 804 -> WeatherCode.CLOUDY
                900 -> WeatherCode.TORNADO
                901 -> WeatherCode.TROPICAL_STORM
                902 -> WeatherCode.HURRICANE
                // 903 maps to CLEAR, like 800.
                903 -> WeatherCode.CLEAR
                905 -> WeatherCode.WINDY
                906 -> WeatherCode.HAIL
                else -> WeatherCode.NOT_AVAILABLE
            }
        }
    }
}
