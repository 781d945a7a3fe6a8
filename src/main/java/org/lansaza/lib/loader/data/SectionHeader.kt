package org.lansaza.lib.loader.data

import org.lansaza.lib.loader.model.filter.PresetListEntryFilter

/**
 * Title of a list section; choosing it applies [filter] (e.g. all featured packs).
 */
data class SectionHeader(
    val title: String,
    val filter: PresetListEntryFilter
) : ListEntry
