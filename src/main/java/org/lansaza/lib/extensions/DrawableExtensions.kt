package org.lansaza.lib.extensions

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Retrieves a drawable from a theme.
 *
 * @param styleRes resource id
 */
internal fun Context.getThemeDrawable(@AttrRes styleRes: Int): Drawable? {
    val ta = obtainStyledAttributes(intArrayOf(styleRes))
    val drawable = ta.getDrawable(0)
    // The TypedArray is recycled only after the drawable has been read out of it.
    ta.recycle()
    return drawable
}

/**
 * Tint a [Drawable].
 *
 * @param color the color to use as src color with [PorterDuff.Mode.SRC_IN]
 */
fun Drawable.tintDrawable(@ColorInt color: Int): Drawable {
    // mutate() keeps the tint from spreading to other drawables that share the same constant
    // state.
    var wrappedDrawable = DrawableCompat.wrap(mutate())
    DrawableCompat.setTint(wrappedDrawable, color)
    DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN)
    return wrappedDrawable
}
