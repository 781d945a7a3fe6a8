/*
 * Scale modes for bitmaps, with helpers telling which dimensions and centering apply to each mode.
 */
package org.lansaza.lib.options

import org.lansaza.lib.utils.EnumLocalizer

enum class BitmapScaleMode : EnumLocalizer {
    FIT_WIDTH,
    FIT_HEIGHT,
    CENTER_FIT,
    CENTER_CROP;

    fun hasCentering(): Boolean {
        return this == CENTER_FIT || this == CENTER_CROP
    }

    /**
     * True for FIT_HEIGHT, CENTER_FIT and CENTER_CROP.
     */
    fun hasHeight(): Boolean {
        return this != FIT_WIDTH
    }

    fun hasWidth(): Boolean {
        return this != FIT_HEIGHT
    }
}
