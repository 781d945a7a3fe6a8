package org.lansaza.lib.iconpicker.pack.ui

import org.lansaza.feature.icons.IconCollectionInfo

/** What the icon pack picker screen asks of its view model. */
sealed class IconPackPickerUIEvent {
    data class MessageShown(val messageId: Long) : IconPackPickerUIEvent()
    data class SearchChanged(val text: String) : IconPackPickerUIEvent()
    /** The options sheet was closed. */
    object Back : IconPackPickerUIEvent()
    data class FilterClicked(val filterId: String) : IconPackPickerUIEvent()
    data class FilterSelected(val filterId: String, val value: IconPackPickerUIFilterValue?) : IconPackPickerUIEvent()
    data class IconPackSelected(val packId: String, val collection: IconCollectionInfo) : IconPackPickerUIEvent()
    data class HelpUrl(val url: String) : IconPackPickerUIEvent()
}
