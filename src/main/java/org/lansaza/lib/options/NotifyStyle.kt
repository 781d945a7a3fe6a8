/*
 * Gives each notification style a pixel height and a width derived from the screen width. Both are
 * converted from dp through dpToPx and truncated to Int.
 */
package org.lansaza.lib.options

import android.annotation.TargetApi
import android.content.Context
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.utils.EnumLocalizer
import org.lansaza.lib.utils.EnumUtils

/**
 * Defines the notification style.
 *
 */
@TargetApi(21)
enum class NotifyStyle : EnumLocalizer {
    /**
     * Notification will take full width.
     */
    FULL_NORMAL,
    /**
     * Notification will take full width and small height.
     */
    FULL_SMALL;

    val height: Int
        get() = when (this) {
            FULL_NORMAL -> 64.dpToPx()
            FULL_SMALL -> 48.dpToPx()
        }.toInt()

    /**
     * Both styles subtract the same 7dp. For example, if 7dp converts to 14px, a 1080px screen
     * gives 1066.
     */
    fun getWidth(screenWidth: Int): Int {
        val padding = when (this) {
            FULL_NORMAL -> 7.dpToPx()
            FULL_SMALL -> 7.dpToPx()
        }
        return screenWidth - padding.toInt()
    }

    val hasContentView: Boolean
        get() {
            return true
        }

    override fun label(context: Context): String {
        return EnumUtils.getEnumLabel(context, this);
    }
}
