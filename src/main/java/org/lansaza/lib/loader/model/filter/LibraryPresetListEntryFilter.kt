package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.lib.loader.data.FeaturedPresetPack
import org.lansaza.lib.loader.data.LoaderEntry

/**
 * The presets the user has on this device (storage and app packs), featured packs left out.
 */
class LibraryPresetListEntryFilter(
    customSorterName: String? = null,
    customMatcherNames: List<String> = listOf()
) : CustomPresetListEntryFilter("library", customSorterName, customMatcherNames) {

    override val isEditable: Boolean get() = true

    override fun matches(context: Context, entry: LoaderEntry): Boolean =
        entry.getPack() !is FeaturedPresetPack && !BackupsPresetListEntryFilter.isBackup(entry)
}
