package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Defines the visualizer refresh rate
 *
 */
enum class VisualizerRate : EnumLocalizer {
    /** medium rate **/
    MEDIUM,
    /** fast rate **/
    FAST,
    /** slow rate **/
    SLOW,
    /** very slow rate **/
    VERY_SLOW;

    /**
     * Uses the shared EnumLocalizer label with no per-rate customization.
     */
    override fun label(context: Context): String {
        return super.label(context)
    }
}
