/*
 * Converts temperatures between Fahrenheit and Celsius, speeds among m/s, mph and km/h, and
 * compass labels to degrees; Float versions widen to Double, convert, then narrow.
 */
package org.lansaza.lib.extensions

fun Double.fahrenheitToCelsius() = (this - 32) * (5.0 / 9)

fun Float.fahrenheitToCelsius() = toDouble().fahrenheitToCelsius().toFloat()

fun Double.celsiusToFahrenheit() = this * (9.0 / 5) + 32

fun Float.celsiusToFahrenheit() = toDouble().celsiusToFahrenheit().toFloat()

fun Double.mpsToMph() = this * 2.23693629205440

fun Float.mpsToMph() = toDouble().mpsToMph().toFloat()

fun Double.mphToMps() = this / 2.23693629205440

fun Double.kmhToMps() = this / 3.6

fun Float.kmhToMps() = toDouble().kmhToMps().toFloat()

/**
 * Only the eight uppercase labels match; anything else, such as "nne", gives 0, the same as "N".
 */
fun String.compassRoseToDegrees() = when (this) {
    "N" -> 0
    "NE" -> 45
    "E" -> 90
    "SE" -> 135
    "S" -> 180
    "SW" -> 225
    "W" -> 270
    "NW" -> 315
    else -> 0
}
