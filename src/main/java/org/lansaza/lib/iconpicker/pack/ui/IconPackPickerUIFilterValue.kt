package org.lansaza.lib.iconpicker.pack.ui

import kotlinx.serialization.Serializable

/**
 * A single filter value option
 *
 * @param value The value used for filtering
 * @param label Human-readable label for display in the UI
 */
@Serializable
data class IconPackPickerUIFilterValue(
    val value: String,
    val label: String,
)
