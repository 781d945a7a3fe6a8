package org.lansaza.lib.iconpicker.pack.ui

import androidx.annotation.StringRes

/**
 * One filter of the pack list: its chosen value (null = the filter's default) and, while its
 * options sheet is open, the values to choose from.
 */
data class FilterItem(
    val id: String,
    @StringRes val title: Int,
    val filter: IconFilter,
    val filterValue: IconPackPickerUIFilterValue? = null,
    val collections: List<IconPackPickerUIFilterValue>? = null,
)
