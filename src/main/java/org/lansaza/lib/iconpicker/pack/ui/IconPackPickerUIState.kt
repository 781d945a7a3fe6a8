/*
 * Immutable state for the icon pack picker screen; each field is a val with a default, so a
 * changed state comes from copy.
 */
package org.lansaza.lib.iconpicker.pack.ui

import androidx.compose.ui.text.input.TextFieldValue
import messages.ErrorMessage
import resources.R

/**
 * Starts in loading with an empty search, no errors, the list scrolled to the top and three
 * filters (source, category, sort), each tying a key to a label resource and an IconFilter.
 */
data class IconPackPickerUIState(
    val searchText: TextFieldValue = TextFieldValue(""),
    val filterState: List<FilterItem> = listOf(
        FilterItem(
            "source",
            R.string.action_source,
            IconFilter.Source
        ),
        FilterItem(
            "category",
            R.string.icon_pack_filter_category,
            IconFilter.Category
        ),
        FilterItem(
            "sort",
            R.string.action_sort,
            IconFilter.Sort
        ),
    ),
    val loading: Boolean = true,
    val initialFirstVisibleItemIndex: Int = 0,
    val initialFirstVisibleItemScrollOffset: Int = 0,
    val errorMessages: List<ErrorMessage> = emptyList(),
)
