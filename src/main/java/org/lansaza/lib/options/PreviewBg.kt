/*
 * Lists preview backgrounds, each mapped to a solid color and labelled through EnumUtils.
 */
package org.lansaza.lib.options

import android.content.Context
import android.graphics.Color
import org.lansaza.lib.utils.EnumLocalizer
import org.lansaza.lib.utils.EnumUtils

enum class PreviewBg : EnumLocalizer {

    WP,
    DK_GRAY,
    LT_GRAY,
    WHITE,
    ALPHA;

    /**
     * WP and ALPHA have no color of their own and share dark gray with DK_GRAY.
     */
    val bgColor: Int
        get() =
            when (this) {
                ALPHA -> Color.DKGRAY
                WP -> Color.DKGRAY
                DK_GRAY -> Color.DKGRAY
                LT_GRAY -> Color.LTGRAY
                WHITE -> Color.WHITE
            }

    override fun label(context: Context): String {
        return EnumUtils.getEnumLabel(context, this)
    }
}
