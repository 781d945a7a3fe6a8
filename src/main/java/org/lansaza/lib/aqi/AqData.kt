package org.lansaza.lib.aqi

/**
 * Air quality of a place as a provider reported it; [valid] is false (with [error]) when the
 * provider gave no data.
 */
data class AqData(
    val latitude: Double,
    val longitude: Double,
    val aqSource: AqSource,
    val location: String = "",
    val source: String = "",
    val instant: AqInstant? = null,
    val language: String = "en",
    val timestamp: Long = System.currentTimeMillis(),
    val valid: Boolean = true,
    val error: String? = null
) {
    /** Time (millis) of the last request that led to this data. */
    var lastRequestTime: Long = 0

    fun isValid(): Boolean = valid
}
