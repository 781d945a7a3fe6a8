package org.lansaza.lib.loader.data

/**
 * A horizontal row of entries (packs) inside the list.
 */
data class PresetEntrySection(
    val entries: List<LoaderEntry>
) : ListEntry
