package org.lansaza.lib.options

import annotations.ExperimentalOption
import org.lansaza.lib.utils.EnumLocalizer

enum class BitmapMode: EnumLocalizer {
    BITMAP,
    VECTOR,

    /**
     * MOVIE is the only mode flagged experimental.
     */
    @ExperimentalOption
    MOVIE
    ;
}
