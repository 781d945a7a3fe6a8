package org.lansaza.lib.extensions

import android.util.TypedValue
import android.view.View

/**
 * Sets the borderless ripple background of the view.
 */
internal fun View.setBorderlessRippleBackground() {
    val typedValue = TypedValue()
    // Resolves the theme attribute to a drawable resource id; passing true follows references down
    // to the final resource.
    context.theme.resolveAttribute(
        android.R.attr
            .selectableItemBackgroundBorderless, typedValue, true
    )
    setBackgroundResource(typedValue.resourceId)
}

/**
 * Sets the ripple background of the view.
 */
internal fun View.setRippleBackground() {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
    setBackgroundResource(typedValue.resourceId)
}
