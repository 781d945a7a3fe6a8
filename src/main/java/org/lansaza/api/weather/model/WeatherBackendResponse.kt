package org.lansaza.api.weather.model

import com.google.gson.annotations.SerializedName

/**
 * The weather backend's reply: its timestamp and the current, daily and hourly slots, each of
 * which may be missing.
 */
internal data class WeatherBackendResponse(
    @SerializedName("timestamp")
    val timestamp: Long = 0,
    @SerializedName("instant")
    val instant: WeatherBackendResponseInstant? = null,
    @SerializedName("dailyInstants")
    val dailyInstants: List<WeatherBackendResponseInstant>? = null,
    @SerializedName("hourlyInstants")
    val hourlyInstants: List<WeatherBackendResponseInstant>? = null
)
