/*
 * The two match options a loader list can apply: favourites and archived.
 */
package org.lansaza.lib.loader.options

import androidx.annotation.Keep
import org.lansaza.lib.utils.EnumLocalizer

@Keep
enum class LoaderListMatchMode : EnumLocalizer {
    FAVORITES,
    ARCHIVED;
}
