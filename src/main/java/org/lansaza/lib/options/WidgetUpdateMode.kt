package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

/**
 * How widgets are updated (setting "settings_widgetupdate", read by WidgetConfig.updateMode)
 */
enum class WidgetUpdateMode : EnumLocalizer {
    DEFAULT;

    override fun label(context: Context): String {
        return super.label(context)
    }
}
