/*
 * Shows only the presets of one pack, compared with ==, and takes its title from that pack. It is
 * flagged hidden and has a count header.
 */
package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.lib.loader.data.LoaderEntry
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetPack

/**
 * The presets of one pack, titled with the pack's title.
 */
class PackPresetListEntryFilter(
    private val pack: PresetPack
) : PresetListEntryFilter("pack") {

    override val isHidden: Boolean get() = true

    override val hasCountHeader: Boolean get() = true

    override fun getTitle(context: Context): String? = pack.getTitle(context)

    /**
     * Pack rows never match, because only a PresetEntry passes.
     */
    override fun matches(context: Context, entry: LoaderEntry): Boolean =
        entry is PresetEntry && entry.getPack() == pack
}
