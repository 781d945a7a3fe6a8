/*
 * Names the air-quality provider behind fetched data; its label is the constant name with its
 * first letter uppercased.
 */
package org.lansaza.lib.aqi

import android.annotation.SuppressLint
import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

enum class AqSource : EnumLocalizer {
    WAQI;

    @SuppressLint("DefaultLocale")
    override fun label(context: Context): String {
        return toString().capitalize()
    }
}
