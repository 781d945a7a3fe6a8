/*
 * Describes a list row holding header buttons, each with an id, a title string and an optional
 * icon, plus a spans value defaulting to 2.
 */
package org.lansaza.lib.loader.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class ActionHeaderEntry(
    val buttons: List<ActionHeaderEntryButton>,
    val spans: Int = 2
) : ListEntry {

    data class ActionHeaderEntryButton constructor(
        val id: String,
        @StringRes val titleRes: Int,
        @DrawableRes val iconRes: Int? = null
    )
}
