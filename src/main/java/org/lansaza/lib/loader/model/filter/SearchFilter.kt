/*
 * Matches loader entries by case-insensitive text in the title or description and, optionally, by
 * required preset features.
 */
package org.lansaza.lib.loader.model.filter

import android.content.Context
import java.util.EnumSet
import org.lansaza.api.preset.PresetInfo
import org.lansaza.lib.loader.data.LoaderEntry
import org.lansaza.lib.loader.data.PackEntry
import org.lansaza.lib.loader.data.PresetFeatureEnum
import org.lansaza.lib.loader.data.PresetPack

/**
 * Presets and packs whose title or description holds [search] (any case) and, for presets, whose
 * info has every feature of [features].
 */
class SearchFilter(
    val search: String,
    val features: EnumSet<PresetFeatureEnum> = EnumSet.noneOf(PresetFeatureEnum::class.java)
) : PresetListEntryFilter("search") {

    override val hasCountHeader: Boolean get() = true

    override fun matches(context: Context, entry: LoaderEntry): Boolean {
        // Entries that are neither a PackEntry nor a PresetPack are searched by title only.
        val description = when (entry) {
            is PackEntry -> entry.getDescription()
            is PresetPack -> entry.getDescription(context)
            else -> ""
        }
        // A blank search matches every entry, so "  " keeps them all.
        val textMatches = search.isBlank() ||
            entry.getTitle(context).contains(search, ignoreCase = true) ||
            description.contains(search, ignoreCase = true)
        // With no features requested, the text result decides on its own.
        if (!textMatches || features.isEmpty()) return textMatches
        // Feature matching needs applied preset info, so packs and entries without it are
        // excluded.
        val info: PresetInfo = (entry as? PackEntry)?.presetInfo ?: return false
        // Every requested feature must be present; extra features do not matter.
        return PresetFeatureEnum.fromInfo(info).containsAll(features)
    }
}
