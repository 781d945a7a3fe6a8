/*
 * Fetches current conditions from the National Weather Service API in three HTTP calls. A points
 * lookup turns latitude and longitude into a grid and two forecast URLs, then the period forecast
 * and the raw grid data are downloaded. The grid data is regrouped into a map from time interval
 * to the values valid in it. The first forecast period supplies condition, temperature and wind,
 * converted from Fahrenheit and mph, while humidity comes from that map at the current time.
 * Failures while reading the forecast are logged to analytics as unsuccessful and rethrown as
 * WeatherException.
 */
package org.lansaza.lib.weather

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.joda.time.DateTime
import org.joda.time.DurationFieldType
import org.joda.time.Interval
import org.lansaza.api.weather.model.WeatherCode
import org.lansaza.api.weather.model.WeatherInstant
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.lib.KLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.compassRoseToDegrees
import org.lansaza.lib.extensions.fahrenheitToCelsius
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.extensions.mphToMps
import org.lansaza.lib.utils.HttpCall
import org.lansaza.lib.utils.getElement
import org.lansaza.lib.utils.getObject
import java.util.HashMap
import java.util.Locale

class WeatherProviderWeatherGov : WeatherProvider {

    /**
     * Returns the key's value from the first interval that contains now plus hoursFromNow and also
     * holds that key, or null if none does; HashMap iteration order is unspecified, so when
     * several overlapping intervals match, any one of them may win.
     */
    private fun findGridValue(
        forecastGridMap: HashMap<Interval, JsonObject>,
        key: String,
        hoursFromNow: Int,
    ): JsonElement? {
        val checkDate = DateTime().withFieldAdded(DurationFieldType.hours(), hoursFromNow)
        return forecastGridMap.keys.firstOrNull { it.contains(checkDate) && forecastGridMap[it]?.has(key) == true }?.run {
            forecastGridMap[this]?.getElement(key)
        }
    }

    /**
     * Treats the first entry of properties.periods as the current period; first() throws on an
     * empty array, and fetchWeather turns that into a WeatherException.
     */
    private fun parseCurrentWeather(
        forecastData: JsonObject,
        forecastGridMap: HashMap<Interval, JsonObject>,
    ): WeatherInstant {
        val periods = forecastData.getAsJsonObject("properties").getAsJsonArray("periods")
        val current = periods.first().asJsonObject
        val weatherData = WeatherInstant().apply {
            code = mapIconToWeatherCode(current["icon"].asString)
            condition = current["shortForecast"].asString
            temperature = current["temperature"].asFloat.fahrenheitToCelsius()
            windDeg = current["windDirection"].asString.compassRoseToDegrees()
            windSpeed = parseWindSpeed(current["windSpeed"].asString)
        }
        // Humidity falls back to 0 when no interval covers the current time or none of them
        // carries relativeHumidity.
        weatherData.humidity = findGridValue(forecastGridMap, "relativeHumidity", 0)?.asInt ?: 0

        return weatherData
    }

    /**
     * Each property object that has a values array holds entries pairing an ISO-8601 validTime
     * interval with a value; these are regrouped so each interval maps to one object keyed by
     * property name, letting findGridValue look up any property by time.
     */
    private fun parseGridData(data: JsonObject): HashMap<Interval, JsonObject> {
        val forecastGridMap = hashMapOf<Interval, JsonObject>()
        data.getObject("properties")?.let { properties ->
            properties.entrySet()
                .filter { it.value is JsonObject && it.value.asJsonObject.has("values") }
                .forEach { session ->
                    val values = session.value.asJsonObject["values"].asJsonArray
                        .map { it.asJsonObject }
                        .filter { it.has("validTime") }

                    values.forEach { gridElement ->
                        val date = Interval.parse(gridElement["validTime"].asString)
                        // getOrPut merges properties that share an identical interval into one
                        // object, but Joda Interval equality needs the same start, end and
                        // chronology, so intervals that only overlap stay separate keys.
                        forecastGridMap.getOrPut(date) { JsonObject() }
                            .add(session.key, gridElement["value"])
                    }
                }
        }
        return forecastGridMap
    }

    /**
     * The regex keeps the text after the last slash up to any query string, so a URL ending in
     * /day/bkn?size=medium gives bkn; any name not listed maps to NOT_AVAILABLE.
     */
    private fun mapIconToWeatherCode(icon: String): WeatherCode {
        val matcher = ".*/([^?]*).*".toRegex()
        val code = icon.replace(matcher, "$1")
        return when (code) {
            "skc", "hot", "cold" -> WeatherCode.FAIR
            "few" -> WeatherCode.PARTLY_CLOUDY
            "sct", "wind_few", "wind_sct" -> WeatherCode.PARTLY_CLOUDY
            "bkn", "wind_bkn" -> WeatherCode.MOSTLY_CLOUDY
            "ovc", "wind_ovc" -> WeatherCode.CLOUDY
            "wind_skc" -> WeatherCode.WINDY
            "blizzard" -> WeatherCode.HEAVY_SNOW
            "rain_fzra" -> WeatherCode.FREEZING_RAIN
            "rain_sleet", "sleet" -> WeatherCode.SLEET
            "snow_fzra" -> WeatherCode.SNOW_FLURRIES
            "fzra" -> WeatherCode.FREEZING_DRIZZLE
            "rain_snow" -> WeatherCode.MIXED_RAIN_SNOW
            "snow_sleet" -> WeatherCode.MIXED_SNOW_SLEET
            "rain" -> WeatherCode.DRIZZLE
            "rain_showers" -> WeatherCode.SHOWERS
            "tornado" -> WeatherCode.TORNADO
            "hurricane" -> WeatherCode.HURRICANE
            "tropical_storm" -> WeatherCode.TROPICAL_STORM
            "tsra", "tsra_hi", "tsra_sct" -> WeatherCode.THUNDERSTORMS
            "rain_showers_hi" -> WeatherCode.HEAVY_SHOWERS
            "snow" -> WeatherCode.SNOW
            "dust" -> WeatherCode.DUST
            "fog" -> WeatherCode.FOGGY
            "smoke" -> WeatherCode.SMOKY
            "haze" -> WeatherCode.HAZE
            else -> WeatherCode.NOT_AVAILABLE
        }
    }

    /**
     * Uses only the leading number of text such as "10 mph"; for "10 to 20 mph" the lower bound 10
     * is taken, and text that doesn't parse logs a warning and yields 0.
     */
    private fun parseWindSpeed(windSpeed: String): Float {
        return try {
            windSpeed
                .split(" ")
                .first()
                .toDouble()
                .mphToMps()
                .toFloat()
        } catch (e: Exception) {
            KLog.warn(getTag(), "Cannot parse wind speed: $windSpeed")
            0.0f
        }
    }

    @Throws(WeatherException::class)
    override fun fetchWeather(context: Context, request: WeatherRequest): WeatherResponse {
        val analytics = AnalyticsEventBuilder(context, "provider_update")
            .setGroupId("app")
            .setItemId("WeatherGov")
            .setLocation(request.latitude, request.longitude)
        // The points response resolves the coordinates to a grid whose properties carry the grid
        // id and the forecast URLs used below.
        val locationData = HttpCall.FACTORY.httpCall(
            context, String.format(Locale.US, WGOV_URI_POINTS, request.latitude, request.longitude)
        ).fetchJson()

        // A null response, or one without properties, counts as a location outside coverage; this
        // throw happens before the try, so no analytics event is logged for it.
        if (locationData?.has("properties") != true) {
            throw WeatherException("Weather location not found, Weather.GOV supports U.S. only")
        }
        try {
            // The station id joins grid id and coordinates, e.g. gridId ABC, gridX 10, gridY 20
            // gives "ABC/10,20"; a missing field throws inside the try.
            locationData!!.getAsJsonObject("properties").let { properties: JsonObject ->
                val stationId = String.format(
                    "%s/%s,%s",
                    properties["gridId"].asString,
                    properties["gridX"].asInt,
                    properties["gridY"].asInt,
                )

                // Fetch weather
                val uriForecast = properties["forecast"].asString
                val uriForecastGridData = properties["forecastGridData"].asString

                // Both forecast downloads must succeed; !! turns a null body into an exception
                // that the catch below reports.
                val forecastData = HttpCall.FACTORY
                    .httpCall(context, uriForecast)
                    .fetchJson()!!
                val forecastGridData = HttpCall.FACTORY
                    .httpCall(context, uriForecastGridData)
                    .fetchJson()!!

                // The grid map must be built first because parseCurrentWeather reads humidity from
                // it.
                val forecastGridMap = parseGridData(forecastGridData)
                val instantWeather = parseCurrentWeather(forecastData, forecastGridMap)

                analytics
                    .setSuccess(true)
                    .logEvent()

                return WeatherResponse.Builder(instantWeather)
                    .setStationId(stationId)
                    .build()
            }
        } catch (e: Exception) {
            // The rethrown WeatherException carries only the original message, not the original
            // exception as its cause.
            analytics
                .setSuccess(false)
                .logEvent()
            throw WeatherException("Unable to download weather data: ${e.localizedMessage}")
        }
    }

    companion object {
        /**
         * Filled in as latitude, then longitude.
         */
        private const val WGOV_URI_POINTS = "https://api.weather.gov/points/%s,%s"
    }
}
