/*
 * Location power modes, each mapped to a fastest interval and to a LocationProviderRequest of
 * matching accuracy.
 */
package org.lansaza.lib.options

import org.lansaza.lib.locationprovider.LocationProviderAccuracy
import org.lansaza.lib.locationprovider.LocationProviderRequest
import org.lansaza.lib.utils.EnumLocalizer

enum class LocationMode : EnumLocalizer {
    NO_POWER,
    LOW_POWER,
    MID_POWER,
    HIGH_ACCURACY;

    /**
     * The value is in milliseconds: 1 s, 10 s, 60 s and 10 min, from most to least accurate.
     */
    fun getFastestInterval(): Long {
        return when( this ) {
            HIGH_ACCURACY -> 1000
            MID_POWER -> 10000
            LOW_POWER -> 60000
            NO_POWER -> 600000
        }
    }

    /**
     * Each request carries two durations in milliseconds plus a number that grows with lower power
     * (1, 10, 100, 500). For example, MID_POWER gives 10 s and 60 s.
     */
    fun toLocationProviderRequest(): LocationProviderRequest {
        return when( this ) {
            HIGH_ACCURACY -> LocationProviderRequest(LocationProviderAccuracy.HIGH_ACCURACY, 1000L, 10000L, 1F)
            MID_POWER -> LocationProviderRequest(LocationProviderAccuracy.MID_POWER, 10000L, 60000L, 10F)
            LOW_POWER -> LocationProviderRequest(LocationProviderAccuracy.LOW_POWER, 60000L, 600000L, 100F)
            // Here the durations are 1 h and 6 h.
            NO_POWER -> LocationProviderRequest(LocationProviderAccuracy.NO_POWER, 3600000L, 21600000L, 500F)
        }
    }
}
