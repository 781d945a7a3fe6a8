package org.lansaza.lib.extensions

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes

/**
 * Retrieve the color defined by the theme attribute [attr].
 * @param attr The style attribute to be read.
 */
@ColorInt
fun Context.getThemeColor(@StyleRes attr: Int): Int {
    return try {
        val attrs = theme.obtainStyledAttributes(intArrayOf(attr))
        val color = attrs.getColor(0, 0)
        // An attribute without a color yields the default 0, not black; black is returned only
        // when reading throws.
        attrs.recycle()
        color
    } catch (e: Exception) {
        // Return black if the theme color cannot be read
        e.printStackTrace()
        Color.BLACK
    }
}
