package org.lansaza.lib.extensions

import android.util.TypedValue
import android.view.View

/**
 * Adds a circular (borderless) ripple background
 *
 * @receiver the [View] to apply ripple
 */
fun View.addCircleRipple() {
    val outValue = TypedValue()
    // If the theme lacks the attribute, resourceId stays 0 and setBackgroundResource(0) clears the
    // background.
    this.context.theme.resolveAttribute(
        android.R.attr.selectableItemBackgroundBorderless, outValue, true
    )
    this.setBackgroundResource(outValue.resourceId)
}

/**
 * Adds a ripple background
 *
 * @receiver the [View] to apply ripple
 */
fun View.addRipple() {
    val outValue = TypedValue()
    this.context.theme.resolveAttribute(
        android.R.attr.selectableItemBackground, outValue, true
    )
    this.setBackgroundResource(outValue.resourceId)
}
