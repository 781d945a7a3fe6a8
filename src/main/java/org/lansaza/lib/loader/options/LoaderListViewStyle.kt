package org.lansaza.lib.loader.options

import androidx.annotation.Keep
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Look of the preset list: [spanMultiplier] scales the column count of the grid.
 */
@Keep
enum class LoaderListViewStyle(val spanMultiplier: Float) : EnumLocalizer {
    NORMAL(1f),
    COMPACT(2f);
}
