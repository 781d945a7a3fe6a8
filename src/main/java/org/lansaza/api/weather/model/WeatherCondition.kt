/*
 * Describes a Parcelable weather reading and derives further values from its temperature in
 * Celsius, humidity in percent and wind speed in m/s. calculateApparentTemp builds on
 * calculateDewPoint. Heat index and wind chill convert to Fahrenheit and mph, apply their formulas
 * and convert the result back to Celsius.
 */
package org.lansaza.api.weather.model

import android.os.Parcelable
import org.lansaza.lib.extensions.celsiusToFahrenheit
import org.lansaza.lib.extensions.fahrenheitToCelsius
import org.lansaza.lib.extensions.mpsToMph
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sqrt

interface WeatherCondition : Parcelable {

    var condition: String
    var windDeg: Int
    var windSpeed: Float
    var pressure: Float
    var humidity: Int
    var code: WeatherCode
    val temperature: Float
    var clouds: Int
    var uvIndex: Int

    /**
     * Works in Kelvin, combining the dew point with a temperature-dependent term, then subtracts
     * 273.15 to return Celsius.
     */
    fun calculateApparentTemp(): Float {
        val t = temperature + 273.15
        val Td = calculateDewPoint() + 273.15
        return (Td - t + (2671.02 / (2954.61 / t + 2.193665 * ln(t) - 13.3448)) - 273.15).toFloat()
    }

    fun calculateHeatIndex(): Float {
        var tf = temperature.toDouble().celsiusToFahrenheit()
        // A simple estimate is tried first. Only when it reaches 80°F does the full regression
        // replace it, with a subtraction for humidity under 13 and an addition for humidity above
        // 85, each within its own temperature band.
        var heatIndex = 0.5 * (tf + 61.0 + ((tf - 68.0) * 1.2) + (humidity * 0.094))
        if (heatIndex >= 80) {
            heatIndex = -42.379 + 2.04901523 * tf + 10.14333127 * humidity - 0.22475541 * tf * humidity -
                    0.00683783 * tf * tf - 0.05481717 * humidity * humidity + 0.00122874 * tf * tf * humidity + 0.00085282 * tf * humidity * humidity -
                    0.00000199 * tf * tf * humidity * humidity
            if (humidity < 13 && tf >= 80 && tf <= 112) {
                val adjustment = ((13 - humidity) / 4) * sqrt((17 - abs(tf - 95)) / 17)
                heatIndex -= adjustment
            } else if (humidity > 85 && tf >= 80 && tf <= 87) {
                val adjustment = (humidity - 85.0) / 10 * ((87 - tf) / 5)
                heatIndex += adjustment
            }
        }
        return heatIndex.fahrenheitToCelsius().toFloat()
    }

    fun calculateWindChill(): Float {
        var tf = temperature.toDouble().celsiusToFahrenheit()
        var vmph = windSpeed.toDouble().mpsToMph()
        // The mph speed is raised to 0.16 once and reused in both wind terms.
        vmph = vmph.pow(0.16)
        return (35.74 + 0.6215 * tf - 35.75 * vmph + 0.4275 * tf * vmph).fahrenheitToCelsius()
            .toFloat()
    }

    fun calculateDewPoint(): Float {
        // At humidity 100 the log term is 0, so alpha reduces to the temperature term and the dew
        // point equals the temperature.
        val alpha = ln(humidity / 100.0) + 17.625 * temperature / (237.7 + temperature)
        return (237.7 * alpha / (17.625 - alpha)).toFloat()
    }

}
