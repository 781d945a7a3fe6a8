/*
 * Downloads a location forecast as XML for the request's coordinates, turns it into one current
 * reading plus hourly and daily forecasts, and logs the outcome as an analytics event.
 * fetchWeather drives the flow: the HTTP body goes to parseEntries, which merges XML time elements
 * into hourly entries sorted by time, and then to buildResponse, which walks those entries in
 * order. YRNOHourlyEntry carries the parsed values between the two steps and uses sentinel
 * defaults to mark fields the XML never supplied. The companion's helpers map numeric symbol codes
 * to WeatherCode and average wind directions on the circle.
 */
package org.lansaza.lib.weather

import android.content.Context
import org.apache.commons.io.IOUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.format.ISODateTimeFormat
import org.lansaza.api.weather.model.WeatherCode
import org.lansaza.api.weather.model.WeatherCondition
import org.lansaza.api.weather.model.WeatherDailyForecast
import org.lansaza.api.weather.model.WeatherHourlyForecast
import org.lansaza.api.weather.model.WeatherInstant
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.utils.HttpCall
import org.lansaza.lib.utils.EnumUtils
import org.lansaza.lib.utils.MathUtils
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.util.Arrays
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

class WeatherProviderYRNO : WeatherProvider {

    /**
     * Every path logs the event exactly once. An empty body logs failure before the try block, so
     * it is not logged twice; a parse or build error logs failure and is rethrown wrapped as
     * WeatherException; success is logged only after buildResponse returns.
     */
    @Throws(WeatherException::class)
    override fun fetchWeather(context: Context, request: WeatherRequest): WeatherResponse {
        val latitude = request.latitude
        val longitude = request.longitude
        val event = AnalyticsEventBuilder(context, "provider_update")
            .setGroupId("nokey")
            .setItemId("YRNO")
            .setLocation(request.latitude, request.longitude)

        // The coordinates fill the two %s slots of URL_WEATHER. The block configures the call
        // before fetchBody runs: caching is off, and a fixed "sitename" header is sent with the
        // default user agent.
        val httpCall = HttpCall.FACTORY.httpCall(context, String.format(Locale.US, URL_WEATHER, latitude, longitude)) {
            setNoCache(true)
            setUseDefaultUserAgent(true)
            headers["sitename"] = "https://app.example"
        }
        val responseBody = httpCall.fetchBody()

        if (responseBody.isNullOrEmpty()) {
            event.setSuccess(false).logEvent()
            throw WeatherException("Unable to download weather data")
        }

        try {
            // Parsing runs before building, so buildResponse only ever sees entries already sorted
            // by time.
            return buildResponse(context, parseEntries(responseBody)).also {
                event.setSuccess(true).logEvent()
            }
        } catch (e: Exception) {
            event.setSuccess(false).logEvent()
            throw WeatherException(e)
        }
    }

    /**
     * A little helper class (pojo) for weather entries
     */
    private class YRNOHourlyEntry(
        val dateTime: DateTime
    ) : Comparable<YRNOHourlyEntry> {
        /**
         * temp, tempMin and tempMax start at sentinels so the has* methods can tell "never parsed"
         * from a real reading; the other fields simply default to 0.
         */
        var temp: Float = Float.MIN_VALUE
        var humidity: Float = 0.toFloat()
        var windSpeed: Float = 0.toFloat()
        var windDeg: Float = 0.toFloat()
        var clouds: Float = 0.toFloat()
        var pressure: Float = 0.toFloat()
        var rain: Float = 0.toFloat()
        var tempMin: Float = Float.MIN_VALUE
        var tempMax: Float = Float.MAX_VALUE
        /**
         * Collects one entry per symbol tag, because several time elements can merge into one
         * entry.
         */
        val stateCodes = ArrayList<Int>()

        override fun compareTo(other: YRNOHourlyEntry): Int {
            return dateTime.compareTo(other.dateTime)
        }

        /**
         * Fills in wind, humidity (truncated to an integer), pressure and the condition code and
         * label. Temperature is not copied, so each caller sets it for its own target type.
         */
        fun applyConditions(context: Context, cond: WeatherCondition) {
            // The entry's symbol codes are reduced by MathUtils.mode before being mapped to a
            // WeatherCode.
            val code = MathUtils.mode(stateCodes).toWeatherCode()
            cond.windDeg = windDeg.toInt()
            cond.windSpeed = windSpeed
            cond.humidity = humidity.toInt()
            cond.pressure = pressure
            cond.code = code
            cond.condition = EnumUtils.getEnumLabel(context, code)
        }

        /**
         * False until a temperature tag has set temp, and buildResponse skips such entries
         * entirely.
         */
        fun hasTemperature(): Boolean {
            return temp != Float.MIN_VALUE
        }

        fun addStateCode(code: Int) {
            stateCodes.add(code)
        }

        fun hasTempMax(): Boolean {
            return tempMax != Float.MAX_VALUE
        }

        fun hasTempMin(): Boolean {
            return tempMin != Float.MIN_VALUE
        }
    }

    companion object {
        private const val URL_WEATHER = "https://api.met.no/weatherapi/locationforecast/2.0/classic?lat=%s&lon=%s"

        /**
         * Converts YRNO weather code to [WeatherCode]
         */
        private fun Int.toWeatherCode(): WeatherCode {
            // Symbol numbers not listed here, including the -1 that parseEntries stores for an
            // unparseable symbol number, map to NOT_AVAILABLE.
            return when (this) {
                1 -> WeatherCode.CLEAR
                in 2..3 -> WeatherCode.PARTLY_CLOUDY
                4 -> WeatherCode.CLOUDY
                5 -> WeatherCode.SCATTERED_SHOWERS
                6 -> WeatherCode.ISOLATED_THUNDERSTORMS
                7 -> WeatherCode.SLEET
                8 -> WeatherCode.SCATTERED_SNOW_SHOWERS
                9 -> WeatherCode.DRIZZLE
                10 -> WeatherCode.SHOWERS
                11 -> WeatherCode.THUNDERSHOWERS
                12 -> WeatherCode.SLEET
                in 13..14 -> WeatherCode.SNOW
                15 -> WeatherCode.FOGGY
                16 -> WeatherCode.CLEAR
                17 -> WeatherCode.PARTLY_CLOUDY
                18 -> WeatherCode.SCATTERED_SHOWERS
                19 -> WeatherCode.SCATTERED_SNOW_SHOWERS
                20 -> WeatherCode.MIXED_RAIN_SLEET
                21 -> WeatherCode.SCATTERED_SNOW_SHOWERS
                22 -> WeatherCode.ISOLATED_THUNDERSHOWERS
                23 -> WeatherCode.MIXED_RAIN_SLEET
                24 -> WeatherCode.DRIZZLE
                25 -> WeatherCode.ISOLATED_THUNDERSHOWERS
                26 -> WeatherCode.ISOLATED_THUNDERSTORMS
                27 -> WeatherCode.MIXED_RAIN_SLEET
                28 -> WeatherCode.SCATTERED_SNOW_SHOWERS
                29 -> WeatherCode.MIXED_RAIN_SNOW
                30 -> WeatherCode.ISOLATED_THUNDERSTORMS
                31 -> WeatherCode.MIXED_RAIN_SLEET
                32 -> WeatherCode.SLEET
                33 -> WeatherCode.SNOW
                34 -> WeatherCode.SNOW_SHOWERS
                40 -> WeatherCode.DRIZZLE
                41 -> WeatherCode.SCATTERED_SHOWERS
                in 42..43 -> WeatherCode.SLEET
                in 44..45 -> WeatherCode.SCATTERED_SNOW_SHOWERS
                46 -> WeatherCode.DRIZZLE
                in 47..48 -> WeatherCode.SLEET
                49 -> WeatherCode.SNOW
                50 -> WeatherCode.SNOW_SHOWERS
                else -> WeatherCode.NOT_AVAILABLE
            }
        }

        /**
         * Weighted mean of two directions in degrees, computed on the circle
         */
        private fun averageDeg(avgDeg: Int, count: Int, deg: Float): Int {
            // Each direction becomes a unit vector, and the running average is weighted by count,
            // the number of hours already folded in. For example, avgDeg 350 with count 1 and deg
            // 10 gives x ≈ 1.97 and y ≈ 0, so atan2 yields 0 and the result is 0 rather than the
            // arithmetic 180.
            val a = Math.toRadians(avgDeg.toDouble())
            val b = Math.toRadians(deg.toDouble())
            val x = cos(a) * count + cos(b)
            val y = sin(a) * count + sin(b)
            // atan2 returns -180..180 degrees, so adding 360 and taking the remainder maps the
            // result into 0..359. For example, -90 becomes 270.
            return (Math.toDegrees(atan2(y, x)).roundToInt() + 360) % 360
        }

        /**
         * Parse the XML document to extract hourly entries
         */
        @Throws(Exception::class)
        private fun parseEntries(data: String): Array<YRNOHourlyEntry> {
            val dateParser = ISODateTimeFormat.dateTimeParser()
            // Keyed by the raw "to" attribute string, so time elements with the same end time
            // merge into one entry.
            val entries = HashMap<String, YRNOHourlyEntry>()

            val factory = XmlPullParserFactory.newInstance()
            val parser = factory.newPullParser()
            parser.setInput(IOUtils.toInputStream(data, "UTF-8"), "UTF-8")

            var iEvt = parser.eventType
            var pEntry: YRNOHourlyEntry? = null
            while (iEvt != XmlPullParser.END_DOCUMENT) {
                when (iEvt) {
                    XmlPullParser.START_TAG -> {
                        val tag = parser.name
                        // Each time element switches pEntry, and every later child tag writes into
                        // that entry until the next time element.
                        if ("time" == tag) {
                            // Report Time
                            val reportTime = parser.getAttributeValue(null, "to")
                            val reportDate = dateParser.parseDateTime(reportTime)
                            if (entries.containsKey(reportTime)) {
                                pEntry = entries[reportTime]
                            } else {
                                pEntry = YRNOHourlyEntry(reportDate)
                                entries[reportTime] = pEntry
                            }
                        }

                        // Tags that appear before the first time element have no entry to fill and
                        // are skipped.
                        if (pEntry == null) {
                            iEvt = parser.next()
                            continue
                        }

                        // A value that does not parse as a number falls back to 0, except for min
                        // and max temperature. Those fall back to their sentinels, so hasTempMin
                        // and hasTempMax keep reporting the value as absent.
                        when (tag) {
                            // To read the temperature
                            "temperature" -> pEntry.temp = parser.getAttributeValue(null, "value").toFloatOrNull() ?: 0f
                            "humidity" -> pEntry.humidity = parser.getAttributeValue(null, "value").toFloatOrNull() ?: 0f
                            "windSpeed" -> pEntry.windSpeed = parser.getAttributeValue(null, "mps").toFloatOrNull() ?: 0f
                            "cloudiness" -> pEntry.clouds = parser.getAttributeValue(null, "percent").toFloatOrNull() ?: 0f
                            "windDirection" -> pEntry.windDeg = parser.getAttributeValue(null, "deg").toFloatOrNull() ?: 0f
                            "pressure" -> pEntry.pressure = parser.getAttributeValue(null, "value").toFloatOrNull() ?: 0f
                            "precipitation" -> pEntry.rain = parser.getAttributeValue(null, "value").toFloatOrNull() ?: 0f
                            "symbol" -> pEntry.addStateCode(parser.getAttributeValue(null, "number").toIntOrNull() ?: -1)
                            "minTemperature" -> pEntry.tempMin = parser.getAttributeValue(null, "value").toFloatOrNull() ?: Float.MIN_VALUE
                            "maxTemperature" -> pEntry.tempMax = parser.getAttributeValue(null, "value").toFloatOrNull() ?: Float.MAX_VALUE
                        }
                    }
                }
                iEvt = parser.next()
            }
            // Sorting uses compareTo, which gives chronological order by dateTime.
            return entries.values.toTypedArray().apply { Arrays.sort(this) }
        }

        /**
         * Build a [WeatherResponse] using a array of YRNO hourly weather entries
         */
        private fun buildResponse(ctx: Context, entries: Array<YRNOHourlyEntry>): WeatherResponse {
            // The first entry with a temperature becomes the current reading. Every later one
            // becomes an hourly forecast and also feeds the running daily forecast.
            var current: WeatherInstant? = null
            var currentDate: DateTime? = null

            val stateCodes = ArrayList<Int>()
            val dailyForecasts = ArrayList<WeatherDailyForecast>()
            val hourlyForecasts = ArrayList<WeatherHourlyForecast>()

            var lastHourly: WeatherHourlyForecast? = null
            var daily: WeatherDailyForecast? = null
            // Counts the hours already folded into the current daily forecast, and is the weight n
            // in the running averages (old·n + new)/(n+1).
            var cDayHours: Int = 1
            var dayMin: Float = Int.MIN_VALUE.toFloat()
            var dayMax: Float = Int.MAX_VALUE.toFloat()

            for (entry in entries) {
                if (!entry.hasTemperature()) {
                    continue
                }

                if (current == null) {
                    current = WeatherInstant()
                    entry.applyConditions(ctx, current)
                    current.temperature = entry.temp
                    currentDate = entry.dateTime
                } else {
                    val hourly = WeatherHourlyForecast()
                    entry.applyConditions(ctx, hourly)
                    hourly.temperature = entry.temp
                    hourly.rain = entry.rain
                    hourly.clouds = entry.clouds.toInt()
                    hourly.setValidTo(entry.dateTime.millis)

                    // Hourly windows are chained: each starts where the previous one ended, and
                    // the first one is assumed to span the hour before its end time.
                    if (lastHourly != null) {
                        hourly.setValidFrom(lastHourly.getValidTo())
                    } else {
                        hourly.setValidFrom(entry.dateTime.millis - DateTimeConstants.MILLIS_PER_HOUR)
                    }
                    hourlyForecasts.add(hourly)

                    val cDay = entry.dateTime
                    // A new day starts when the entry's day of year differs from the previous
                    // entry's, or when no daily forecast exists yet. The first hourly entry is
                    // compared against the current reading's date, but daily == null forces the
                    // first daily forecast to be created either way.
                    if (currentDate!!.dayOfYear != cDay.dayOfYear || daily == null) {
                        stateCodes.clear()
                        daily = WeatherDailyForecast()

                        dailyForecasts.add(daily)
                        cDayHours = 1
                        dayMin = entry.temp
                        dayMax = entry.temp

                        entry.applyConditions(ctx, daily)
                        stateCodes.addAll(entry.stateCodes)
                        // The entry's own min and max temperatures are preferred, and its single
                        // temperature is used when they are absent.
                        daily.tempMin = if (entry.hasTempMin()) entry.tempMin else dayMin
                        daily.tempMax = if (entry.hasTempMax()) entry.tempMax else dayMax
                        daily.rain = entry.rain
                        daily.clouds = entry.clouds.toInt()
                    } else {
                        // The day's symbol codes accumulate across its hours, and the daily code
                        // is recomputed from all of them on every hour.
                        stateCodes.addAll(entry.stateCodes)
                        dayMin = min(dayMin, entry.temp)
                        dayMax = max(dayMax, entry.temp)
                        if (entry.hasTempMin() && entry.hasTempMax()) {
                            // Running average weighted by hour count. For example, with cDayHours
                            // 1, an old tempMin of 4 and a new one of 6 give (4·1 + 6)/2 = 5, and
                            // the count then becomes 2.
                            daily.tempMin = (daily.tempMin * cDayHours.toFloat() + entry.tempMin) / (cDayHours + 1).toFloat()
                            daily.tempMax = (daily.tempMax * cDayHours.toFloat() + entry.tempMax) / (cDayHours + 1).toFloat()
                        } else {
                            daily.tempMin = dayMin
                            daily.tempMax = dayMax
                        }
                        // Pressure, wind speed, humidity and clouds use the same weighted running
                        // average, and humidity and clouds are truncated to integers at each step.
                        // Rain is summed instead of averaged.
                        daily.pressure = (daily.pressure * cDayHours.toFloat() + entry.pressure) / (cDayHours + 1).toFloat()
                        daily.windSpeed = (daily.windSpeed * cDayHours.toFloat() + entry.windSpeed) / (cDayHours + 1).toFloat()
                        daily.windDeg = averageDeg(daily.windDeg, cDayHours, entry.windDeg)
                        daily.humidity = ((daily.humidity * cDayHours + entry.humidity) / (cDayHours + 1).toFloat()).toInt()
                        daily.rain = daily.rain + entry.rain
                        daily.clouds = ((daily.clouds * cDayHours + entry.clouds) / (cDayHours + 1).toFloat()).toInt()
                        val code = MathUtils.mode(stateCodes).toWeatherCode()
                        daily.code = code
                        daily.condition = EnumUtils.getEnumLabel(ctx, code)
                        cDayHours++
                    }
                    // Updated after every hourly entry so the next day-change check compares
                    // consecutive entries.
                    currentDate = entry.dateTime
                    lastHourly = hourly
                }
            }

            // If no entry had a temperature, the response still carries an empty WeatherInstant
            // and empty arrays, but success is set to false.
            val currentForecast = current ?: WeatherInstant()
            val builder = WeatherResponse.Builder(currentForecast)
            return builder.setDailyForecast(dailyForecasts.toTypedArray())
                .setHourlyForecast(hourlyForecasts.toTypedArray())
                .setSuccess(current != null)
                .build()
        }
    }
}
