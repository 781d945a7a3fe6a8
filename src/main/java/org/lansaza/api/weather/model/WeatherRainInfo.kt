/*
 * Requires implementers to expose a mutable integer rain chance and float rain amount.
 */
package org.lansaza.api.weather.model

interface WeatherRainInfo {
    var rainChance: Int
    var rain: Float
}
