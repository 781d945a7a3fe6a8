package org.lansaza.lib.iconpicker.pack.ui

import org.lansaza.feature.icons.IconCollectionSource

/** What the icon pack picker's view model hands to its host. */
sealed class IconPackPickerUiEvent {
    object Reset : IconPackPickerUiEvent()
    data class Error(val message: String) : IconPackPickerUiEvent()
    /** The pack was taken: [uri] is what the preference stores (a kfile or iconify URI). */
    data class CollectionSaved(val source: IconCollectionSource, val uri: String) : IconPackPickerUiEvent()
}
