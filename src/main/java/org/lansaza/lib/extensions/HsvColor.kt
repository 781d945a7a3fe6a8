/*
 * Turns a packed ARGB color into HsvColor, shifts its hue and packs it back, giving complementary,
 * split-complementary and analogous colors with the alpha kept.
 */
package org.lansaza.lib.extensions

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * A color as hue (0..360), saturation and value (0..1) plus alpha (0..1)
 */
data class HsvColor(
    val hue: Float,
    val saturation: Float,
    val value: Float,
    val alpha: Float = 1f
) {
    @ColorInt
    fun toArgb(): Int = Color.HSVToColor((alpha * 255f).toInt().coerceIn(0, 255), floatArrayOf(hue, saturation, value))
}

fun hsvFromArgb(@ColorInt argb: Int): HsvColor {
    val hsv = FloatArray(3)
    Color.colorToHSV(argb, hsv)
    return HsvColor(hsv[0], hsv[1], hsv[2], Color.alpha(argb) / 255f)
}

/**
 * This color with its hue turned by [degrees]
 */
@ColorInt
private fun Int.rotateHue(degrees: Float): Int = hsvFromArgb(this).let {
    // Adding 360 before the modulo keeps negative turns in range: hue 10 turned by -60 gives (10 -
    // 60 + 360) % 360 = 310.
    it.copy(hue = (it.hue + degrees + 360f) % 360f).toArgb()
}

@ColorInt
fun Int.complementaryColor(): Int = rotateHue(180f)

fun Int.splitComplementaryColors(): List<Int> = listOf(rotateHue(150f), rotateHue(210f))

fun Int.analogousBefore(): List<Int> = listOf(rotateHue(-60f), rotateHue(-30f))

fun Int.analogousAfter(): List<Int> = listOf(rotateHue(30f), rotateHue(60f))
