package org.lansaza.lib.iconpicker.icon.ui

/** What the icon picker screen asks of its view model. */
sealed class IconPickerUIEvent {
    data class Query(val query: String) : IconPickerUIEvent()
    data class CopyName(val name: String) : IconPickerUIEvent()
    object Close : IconPickerUIEvent()
    /** An icon was tapped: its [name] in the collection of [data] (the provider). */
    data class SelectIcon(val name: String, val data: String?) : IconPickerUIEvent()
    data class ShowSettings(val show: Boolean) : IconPickerUIEvent()
    data class SetShowLabels(val enabled: Boolean) : IconPickerUIEvent()
    data class SetCompactMode(val enabled: Boolean) : IconPickerUIEvent()
}
