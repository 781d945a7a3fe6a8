/*
 * Defines the tap feedback modes. execute looks up the system Vibrator and plays a short pattern
 * for the two vibrate modes, while NONE does nothing.
 */
package org.lansaza.lib.options

import android.Manifest
import android.content.Context
import android.os.Vibrator
import androidx.annotation.RequiresPermission
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Defines how should the preset react on tap.
 *
 */
enum class TapFeedback : EnumLocalizer {
    /**
     * Vibrate on tap
     */
    VIBRATE,
    /**
     * Light vibration on tap
     */
    VIBRATE_LIGHT,
    /**
     * No feedback
     */
    NONE;

    /**
     * Patterns alternate off and on durations in milliseconds, starting with a 0ms wait. The
     * default buzzes 25ms and then pauses 8ms, and the light one buzzes 15ms.
     */
    private val vibratePatternDefault = longArrayOf(0, 25, 8)
    private val vibratePatternLight = longArrayOf(0, 15)

    @RequiresPermission(Manifest.permission.VIBRATE)
    fun execute(context: Context) {
        if (this === VIBRATE || this === VIBRATE_LIGHT) {
            // Any exception, such as a failed cast or a missing permission, is caught and only
            // logged.
            try {
                val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (this === VIBRATE) {
                    // Repeat index -1 plays the pattern once.
                    v.vibrate(vibratePatternDefault, -1)
                } else {
                    v.vibrate(vibratePatternLight, -1)
                }
            } catch (e: Exception) {
                KLog.w(getTag(this), "Unable to vibrate")
            }
        }
    }

    override fun label(context: Context): String {
        return super.label(context)
    }
}
