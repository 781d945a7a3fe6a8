/*
 * Font sizing strategies, with helpers telling which size inputs apply: width for all but
 * SINGLE_FONT_HEIGHT, height only for FIT_TO_BOX, max lines only for FIXED_WIDTH.
 */
package org.lansaza.lib.options

import org.lansaza.lib.utils.EnumLocalizer

enum class FontSize : EnumLocalizer {
    SINGLE_FONT_HEIGHT,
    SINGLE_FIXED_WIDTH,
    FIXED_WIDTH,
    FIT_TO_BOX;

    fun hasHeight(): Boolean {
        return this == FIT_TO_BOX
    }

    fun hasMaxLines(): Boolean {
        return this == FIXED_WIDTH
    }

    fun hasWidth(): Boolean {
        return this == FIXED_WIDTH || this == FIT_TO_BOX || this == SINGLE_FIXED_WIDTH
    }
}
