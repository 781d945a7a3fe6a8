/*
 * Events that open a filter sheet for one group, or close it with an optional group and filter
 * choice.
 */
package org.lansaza.lib.fontpicker.ui

sealed class FontPickerEvent {
    data class OnOpenFilterSheet(val filterGroupId: String) : FontPickerEvent()

    data class OnCloseFilterSheet(
        val selectedFilterGroupId: String?,
        val selectedFilterId: String?,
    ) : FontPickerEvent()
}
