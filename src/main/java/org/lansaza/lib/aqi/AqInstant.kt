package org.lansaza.lib.aqi

/**
 * Air quality at one time: the overall index and the pollutant sub-indexes.
 */
data class AqInstant(
    val aqi: Int = 0,
    val no2: Float = 0f,
    val pm10: Float = 0f,
    val pm25: Float = 0f
) : java.io.Serializable
