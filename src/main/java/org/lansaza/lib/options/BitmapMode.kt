/*
 * Enumerates the bitmap modes, each localizable through EnumLocalizer; MOVIE is marked
 * experimental.
 */
package org.lansaza.lib.options

import org.lansaza.lib.annotation.Experimental
import org.lansaza.lib.utils.EnumLocalizer

enum class BitmapMode: EnumLocalizer {
    BITMAP,
    VECTOR,

    @Experimental
    MOVIE
    ;
}
