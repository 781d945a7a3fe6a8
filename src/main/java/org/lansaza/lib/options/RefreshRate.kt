package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

/**
 * The data refresh rate
 */

enum class RefreshRate : EnumLocalizer {
    /** Normal speed, will limit the data to 10ms **/
    DEFAULT,
    /** Fast speed, will limit the data to 5ms **/
    FAST,
    /** Slow speed, will limit the data to 25ms **/
    SLOW;

    fun getMaxRefreshMillis(): Long {
        // The max clamp keeps the result at 5 ms or more. FAST already sits exactly at that floor.
        return Math.max(5L, when (this) {
            DEFAULT -> 10L
            FAST -> 5L
            SLOW -> 25L
        })
    }

    override fun label(context: Context): String {
        return super.label(context)
    }
}
