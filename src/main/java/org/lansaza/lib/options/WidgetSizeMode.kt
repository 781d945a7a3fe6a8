/*
 * Lists the two widget sizing modes, labelled by the default EnumLocalizer implementation.
 */
package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

enum class WidgetSizeMode : EnumLocalizer {
    LOCK,
    AUTO;

    override fun label(context: Context): String {
        return super.label(context)
    }
}
