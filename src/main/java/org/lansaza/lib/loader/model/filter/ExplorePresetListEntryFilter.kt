package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.lib.loader.data.LoaderEntry

/**
 * Everything the loader found: featured, storage and app packs with their presets.
 */
class ExplorePresetListEntryFilter(
    customSorterName: String? = null,
    customMatcherNames: List<String> = listOf()
) : CustomPresetListEntryFilter(EXPLORE, customSorterName, customMatcherNames) {

    override fun matches(context: Context, entry: LoaderEntry): Boolean =
        !BackupsPresetListEntryFilter.isBackup(entry)
}
