/*
 * Maps widget orientation options to Configuration orientation constants. DEFAULT is resolved from
 * the display, AUTO maps to ORIENTATION_UNDEFINED, and the label for DEFAULT shows what it
 * resolves to.
 */
package org.lansaza.lib.options

import android.content.Context
import android.content.res.Configuration
import android.view.Surface
import android.view.WindowManager
import org.lansaza.lib.utils.EnumLocalizer

enum class WidgetOrientation : EnumLocalizer {
    DEFAULT,
    AUTO,
    PORTRAIT,
    LANDSCAPE;

    fun getOrientation(context: Context): Int {
        if (this == DEFAULT) {
            val configuration = context.resources.configuration
            val display = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // DEFAULT yields the device's natural orientation, not its current one. The rotation
            // is combined with the current configuration, so a device at ROTATION_90 that reports
            // portrait is naturally landscape and yields LANDSCAPE.
            val orientation = display.defaultDisplay.rotation
            // Landscape when the current rotation and configuration show a landscape natural orientation
            if (((orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    || (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                return Configuration.ORIENTATION_LANDSCAPE
            }
            return Configuration.ORIENTATION_PORTRAIT
        }
        if (this == LANDSCAPE) {
            return Configuration.ORIENTATION_LANDSCAPE
        }
        return if (this == PORTRAIT) {
            Configuration.ORIENTATION_PORTRAIT
        } else Configuration.ORIENTATION_UNDEFINED
    }

    override fun label(context: Context): String {
        if (this == DEFAULT) {
            // Reads the display again on each call and appends the resolved orientation's label in
            // parentheses after the label for DEFAULT.
            return String.format("%s (%s)",
                    super.label(context),
                    if (getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) LANDSCAPE.label(context) else PORTRAIT.label(context)
            )
        }
        return super.label(context)
    }
}
