package org.lansaza.lib.extensions

import android.text.SpannableString
import org.lansaza.app.BaseThemedActivity
import resources.R.ColorAttributes

/**
 * Applies error color span to entire [CharSequence].
 *
 * @param context Source activity.
 */
fun CharSequence.toErrorSpannable(context: BaseThemedActivity): SpannableString {
    val spannable: SpannableString = SpannableString(this)
    // The span runs from 0 to length, so every character takes the theme's error color.
    spannable.addColorSpan(context.getThemeColor(ColorAttributes.errorTextColor), 0, this.length)
    return spannable
}
