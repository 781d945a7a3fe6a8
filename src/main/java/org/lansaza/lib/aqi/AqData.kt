package org.lansaza.lib.aqi

import android.content.Context
import org.lansaza.lib.AppSettings
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.utils.UnitHelper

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
) : java.io.Serializable {
    /** Time (millis) of the last request that led to this data. */
    var lastRequestTime: Long = 0

    fun isValid(): Boolean = valid

    /** The overall air quality index, 0 without data. */
    fun getLevel(): Int = instant?.aqi ?: 0

    /**
     * True when the data is invalid, older than timeoutMinutes (counted from the last request),
     * or for a place farther than the weather distance filter.
     */
    fun needsUpdate(context: Context, location: LocationData, timeoutMinutes: Long): Boolean {
        val since = System.currentTimeMillis() - maxOf(timestamp, lastRequestTime)
        if (!valid || since > timeoutMinutes * 60000L) {
            return true
        }
        val distanceKm = UnitHelper.haversineDistance(latitude, location.latitude, longitude, location.longitude)
        return distanceKm * 1000.0 > AppSettings.getInstance(context).weatherDistanceFilter
    }
}
