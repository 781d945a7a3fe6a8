/*
 * Shortcuts that hand colour strings and ARGB ints to UnitHelper, defaulting to transparent.
 */
package org.lansaza.lib.extensions

import android.graphics.Color

import org.lansaza.lib.utils.UnitHelper

fun String.argbColor(defaultColor: Int = Color.TRANSPARENT): Int = UnitHelper.parseColorOrDefault(this, defaultColor)

fun Int.toArgbHex(): String = UnitHelper.colorToHexArgb(this)
