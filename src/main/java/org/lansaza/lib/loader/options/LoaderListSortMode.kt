/*
 * Loader list sort orders: default, none, name up or down, date.
 */
package org.lansaza.lib.loader.options

import androidx.annotation.Keep
import org.lansaza.lib.utils.EnumLocalizer

@Keep
enum class LoaderListSortMode : EnumLocalizer {
    DEFAULT,
    NONE,
    NAME,
    NAME_DESC,
    DATE;
}
