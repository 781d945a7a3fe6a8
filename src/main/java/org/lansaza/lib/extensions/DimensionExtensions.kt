package org.lansaza.lib.extensions

import android.content.res.Resources

/**
 * Converts this dp to a pixels.
 */
fun Int.dpToPx() = (this * Resources.getSystem().displayMetrics.density)

/**
 * Converts this pixels to dp.
 */
fun Int.pxToDp() = (this / Resources.getSystem().displayMetrics.density)
