/*
 * Turns a backend JSON object into a WeatherResponse in one pass. Gson first reads it as a
 * WeatherBackendResponse. The single instant then becomes the current reading, and the daily and
 * hourly lists become forecast arrays. Each missing value gets a fixed default, and fractional
 * humidity, cloud cover and rain probability become whole percentages.
 */
package org.lansaza.api.weather.model

import com.google.gson.JsonObject
import org.lansaza.lib.extensions.findEnumIgnoreCase
import org.lansaza.lib.serialization.GsonFactory
import java.io.IOException

internal object WeatherBackendResponseParser {
    @Throws(IOException::class)
    fun parse(data: JsonObject?): WeatherResponse {
        // A null object is reported as IOException, matching the declared exception.
        if (data == null) {
            throw IOException("Backend data is null")
        }
        val response = GsonFactory.getDefault().fromJson(data, WeatherBackendResponse::class.java)
        // The response expires five minutes after the backend timestamp, counted in milliseconds:
        // a timestamp of 1,000,000 gives 1,300,000.
        val expire = response.timestamp + 5 * 60 * 1000
        // A missing instant leaves current null. Percentages drop any fraction through toInt, so
        // hum 0.5 gives 50.
        val current = response.instant?.run {
            WeatherInstant(
                condition = condition ?: "",
                windDeg = wDir?.toInt() ?: 0,
                windSpeed = wSpeed ?: 0.0f,
                pressure = press ?: 0.0f,
                humidity = ((hum ?: 0.0f) * 100.0f).toInt(),
                code = code.findEnumIgnoreCase(WeatherCode::class),
                temperature = temp ?: Float.MIN_VALUE,
                clouds = ((cCover ?: 0.0f) * 100.0f).toInt(),
                uvIndex = uv ?: 0
            )
        }
        // A missing daily list leaves daily null, while an empty list gives an empty array.
        val daily = response.dailyInstants?.map {
            with(it) {
                WeatherDailyForecast(
                    condition = condition ?: "",
                    windDeg = wDir?.toInt() ?: 0,
                    windSpeed = wSpeed ?: 0.0f,
                    pressure = press ?: 0.0f,
                    humidity = ((hum ?: 0.0f) * 100.0f).toInt(),
                    code = code.findEnumIgnoreCase(WeatherCode::class),
                    tempMin = tMin ?: Float.MAX_VALUE,
                    tempMax = tMax ?: Float.MIN_VALUE,
                    clouds = ((cCover ?: 0.0f) * 100.0f).toInt(),
                    uvIndex = uv ?: 0,
                    rainChance = ((pProb ?: 0.0f) * 100.0f).toInt(),
                    rain = pAmount ?: 0.0f
                )
            }
        }?.toTypedArray()
        // Each hourly entry is valid for one hour from its own time, so time 0 gives validTo
        // 3,600,000.
        val hourly = response.hourlyInstants?.map {
            with(it) {
                WeatherHourlyForecast(
                    condition = condition ?: "",
                    windDeg = wDir?.toInt() ?: 0,
                    windSpeed = wSpeed ?: 0.0f,
                    pressure = press ?: 0.0f,
                    humidity = ((hum ?: 0.0f) * 100.0f).toInt(),
                    code = code.findEnumIgnoreCase(WeatherCode::class),
                    temperature = temp ?: Float.MIN_VALUE,
                    clouds = ((cCover ?: 0.0f) * 100.0f).toInt(),
                    uvIndex = uv ?: 0,
                    rainChance = ((pProb ?: 0.0f) * 100.0f).toInt(),
                    rain = pAmount ?: 0.0f,
                    validFrom = time,
                    validTo = time + 60 * 60 * 1000
                )
            }
        }?.toTypedArray()

        return WeatherResponse(
            null,
            current,
            daily,
            hourly,
            true,
            expire
        )
    }
}
