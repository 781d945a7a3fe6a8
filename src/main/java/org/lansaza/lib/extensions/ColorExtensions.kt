package org.lansaza.lib.extensions

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import org.lansaza.lib.utils.UnitHelper
import kotlin.math.roundToInt

/**
 * Blends this color with [endColor], channel by channel.
 *
 * @param endColor color to blend towards
 * @param amount blend ratio, clamped between 0 (this color) and 1 ([endColor]).
 */
fun Int.blendWith(endColor: Int, amount: Float): Int {
    // Amounts outside the range are clamped, so 1.5 behaves like 1 and yields endColor.
    val ratio = amount.coerceIn(0f, 1f)
    val inverseRatio = 1f - ratio
    // Example: blending opaque black with opaque white at 0.5 gives 0 * 0.5 + 255 * 0.5 = 127.5
    // per channel, rounded to 128.
    return Color.argb(
        (Color.alpha(this) * inverseRatio + Color.alpha(endColor) * ratio).roundToInt(),
        (Color.red(this) * inverseRatio + Color.red(endColor) * ratio).roundToInt(),
        (Color.green(this) * inverseRatio + Color.green(endColor) * ratio).roundToInt(),
        (Color.blue(this) * inverseRatio + Color.blue(endColor) * ratio).roundToInt()
    )
}

/**
 * Pick a contrasting color on color.
 *
 * @param colorOne color A
 * @param colorTwo color B
 * @param background background color used to blend the colors on alpha.
 * @return picks [colorOne] if it has more contrast, [colorTwo] otherwise.
 */
@ColorInt
fun Int.pickContrastColor(
    @ColorInt colorOne: Int = Color.BLACK,
    @ColorInt colorTwo: Int = Color.WHITE,
    @ColorInt background: Int = Color.BLACK
): Int {
    // Composite over the background first, so a translucent color is judged by how it actually
    // appears.
    val blended = ColorUtils.compositeColors(this, background)
    val choiceA: Int
    val choiceB: Int
    // choiceA is colorOne when it is dark and colorTwo otherwise; it is the pick for bright
    // backgrounds.
    if (colorOne.isDark()) {
        choiceA = colorOne
        choiceB = colorTwo
    } else {
        choiceA = colorTwo
        choiceB = colorOne
    }
    // Perceived brightness of the blended color
    val brightness = Color.red(blended) * 0.299 + Color.green(blended) * 0.587 + Color.blue(blended) * 0.114
    // The threshold is 149 on a 0–255 scale: white (255) gives choiceA and black (0) gives
    // choiceB.
    return if (brightness > 149) choiceA else choiceB
}

/**
 * Parse a string color value, with a
 * default value.
 *
 * @param defaultColor Default value in case of exception.
 */
fun String.parseColor(defaultColor: Int = 0x00000000) = UnitHelper.parseColorOrDefault(this, defaultColor)

/**
 * Parse a string color value, returns null
 * in case of exception
 */
fun String.parseColorOrNull(): Int? {
    val value = this
    try {
        // A missing leading '#' is added, so "ff0000" and "#ff0000" parse alike; input that fails
        // to parse returns null.
        return Color.parseColor(if (value.getOrNull(0) == '#') value else "#$value")
    } catch (e: Exception) {
        // Ignore
    }
    return null
}

/**
 * This color as an ARGB hex string.
 */
val Int.argbColor: String
    get() = UnitHelper.colorToHexArgb(this)

/**
 * Returns true when the color is dark (luminance < 0.5)
 */
fun Int.isDark(): Boolean = ColorUtils.calculateLuminance(this) < 0.5

/**
 * Returns true when the color is transparent (alpha = 0)
 */
fun Int.isTransparent(): Boolean = Color.alpha(this) == 0

/**
 * Returns this color with its alpha component set to [value].
 *
 * @param value the new alpha component.
 */
@ColorInt
fun Int.withAlpha(value: Int) = ColorUtils.setAlphaComponent(this, value)
