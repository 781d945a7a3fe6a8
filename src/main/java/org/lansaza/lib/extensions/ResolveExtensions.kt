package org.lansaza.lib.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/**
 * Float value of the theme attribute [attr], 1 when the theme does not set it
 */
fun Context.resolveFloatAttribute(@AttrRes attr: Int): Float {
    val value = TypedValue()
    return if (theme.resolveAttribute(attr, value, true)) value.float else 1f
}

/**
 * Drawable that the theme attribute [attr] points at, null when the theme does not set it
 */
fun Context.resolveDrawable(@AttrRes attr: Int): Drawable? {
    val value = TypedValue()
    return if (theme.resolveAttribute(attr, value, true) && value.resourceId != 0) {
        ContextCompat.getDrawable(this, value.resourceId)
    } else null
}

/**
 * Text given in a layout attribute, as shown by a list item
 */
fun View.resolveText(text: String): CharSequence = text

/**
 * Suffix given in a layout attribute, as shown after a list item's title
 */
fun View.resolveSuffix(text: String): CharSequence = text
