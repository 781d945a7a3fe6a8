package org.lansaza.lib.options

import android.annotation.TargetApi
import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Defines the enabling mode of notification
 */
@TargetApi(21)
enum class NotifyMode : EnumLocalizer {

    /**
     * Automatic behaviour.
     */
    AUTO,

    /**
     * Force behaviour. Enables notification unconditionally.
     */
    ALWAYS,

    /**
     * Disables notification at all.
     */
    DISABLED;

    /**
     * Delegates to the EnumLocalizer default, whereas sibling enums call EnumUtils.getEnumLabel
     * directly.
     */
    override fun label(context: Context): String {
        return super.label(context)
    }
}
