/*
 * Lists visualizer bar counts, each read from its constant's name.
 */
package org.lansaza.lib.options

import android.content.Context
import kotlin.jvm.JvmStatic
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Define the visualizer number of bars
 *
 */
enum class VisualizerBars : EnumLocalizer {

    BARS_8, BARS_16, BARS_32, BARS_64, BARS_128;

    fun bars(): Int {
        // Strips the prefix and parses the rest, so BARS_32 gives 32.
        return this.toString().replace("BARS_", "").toInt()
    }

    companion object {
        @JvmStatic
        fun fromInt(bars: Int): VisualizerBars {
            // Any count with no match, such as 10, falls back to BARS_8.
            return values().find { it.bars() == bars } ?: BARS_8
        }
    }

    override fun label(context: Context): String {
        return toString().replace("BARS_", "")
    }
}
