package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.lib.loader.data.FeaturedPresetPack
import org.lansaza.lib.loader.data.LoaderEntry

/**
 * The featured packs only (the "see all" of the featured section).
 */
class FeaturedPresetListEntryFilter : PresetListEntryFilter("featured") {

    override val isHidden: Boolean get() = true

    override fun matches(context: Context, entry: LoaderEntry): Boolean = entry is FeaturedPresetPack
}
