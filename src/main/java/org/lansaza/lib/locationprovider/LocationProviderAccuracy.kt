package org.lansaza.lib.locationprovider

/**
 * The power and accuracy tradeoff, declared from no power use up to highest accuracy.
 */
enum class LocationProviderAccuracy {
    NO_POWER,
    LOW_POWER,
    MID_POWER,
    HIGH_ACCURACY
}
