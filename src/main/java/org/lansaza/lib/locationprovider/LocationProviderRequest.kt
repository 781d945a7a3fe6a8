package org.lansaza.lib.locationprovider

/**
 * Update settings. FusedLocationProvider passes the intervals through as milliseconds and the
 * displacement as meters.
 */
data class LocationProviderRequest(
    val priority: LocationProviderAccuracy,
    val fastestInterval: Long,
    val interval: Long,
    val smallestDisplacement: Float
)
