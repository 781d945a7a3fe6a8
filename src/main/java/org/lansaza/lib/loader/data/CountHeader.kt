package org.lansaza.lib.loader.data

/**
 * Header above the presets telling how many there are; [hasFilter] and [customFilterCount] tell
 * whether it offers the list configuration and how many custom options are on.
 */
data class CountHeader(
    val text: String,
    val hasFilter: Boolean = false,
    val customFilterCount: Int = 0
) : ListEntry
