/*
 * Defines the three pack-list filters: how each offers values, tests a collection and orders
 * collections. Source and Category build their options from the collections themselves, always led
 * by the default value with an empty id, and they match any collection when the chosen value is
 * null or empty. Sort offers fixed options and matches everything. The other two filters compare
 * every pair as equal.
 */
package org.lansaza.lib.iconpicker.pack.ui

import android.content.Context
import org.lansaza.feature.icons.IconCollectionInfo
import resources.R

/** The filters of the pack list: by source, by category, and the sort order. */
enum class IconFilter {
    Source {
        // Sources keep their first-seen order after distinct. For example, a source named APK
        // gives the value "APK" with the label "Apk", listed after the default.
        override fun filterCollections(context: Context, collections: List<IconCollectionInfo>) =
            listOf(defaultValue(context)) + collections.map { it.source }.distinct()
                .map { IconPackPickerUIFilterValue(it.name, it.name.lowercase().replaceFirstChar { c -> c.uppercase() }) }

        override fun matches(value: String?, collection: IconCollectionInfo) =
            value.isNullOrEmpty() || collection.source.name == value
    },
    Category {
        // Categories are merged across all collections, deduplicated and sorted in natural string
        // order, which is case-sensitive; each category serves as both value and label.
        override fun filterCollections(context: Context, collections: List<IconCollectionInfo>) =
            listOf(defaultValue(context)) + collections.flatMap { it.categories }.distinct().sorted()
                .map { IconPackPickerUIFilterValue(it, it) }

        override fun matches(value: String?, collection: IconCollectionInfo) =
            value.isNullOrEmpty() || collection.categories.contains(value)
    },
    /**
     * In the default order, (b taken).compareTo(a taken) gives -1 when only a is taken, so taken
     * packs sort ahead of the rest. "name" ignores case, and "count" swaps its operands so that
     * larger counts come first.
     */
    Sort {
        override fun defaultValue(context: Context) =
            IconPackPickerUIFilterValue("", context.getString(R.string.sort_default))

        override fun filterCollections(context: Context, collections: List<IconCollectionInfo>) = listOf(
            defaultValue(context),
            IconPackPickerUIFilterValue("name", context.getString(R.string.sort_name)),
            IconPackPickerUIFilterValue("count", context.getString(R.string.sort_count)),
        )

        /** Default: packs already taken first; "name": by name; "count": most icons first. */
        override fun compare(value: String?, packIds: Set<String>, a: IconCollectionInfo, b: IconCollectionInfo) = when (value) {
            "name" -> a.name.compareTo(b.name, ignoreCase = true)
            "count" -> b.count.compareTo(a.count)
            else -> (b.packId in packIds).compareTo(a.packId in packIds)
        }
    };

    /** The value that stands for "no filter". */
    open fun defaultValue(context: Context) =
        IconPackPickerUIFilterValue("", context.getString(R.string.icon_pack_filter_all))

    /** The values this filter offers for [collections]. */
    abstract fun filterCollections(context: Context, collections: List<IconCollectionInfo>): List<IconPackPickerUIFilterValue>

    open fun matches(value: String?, collection: IconCollectionInfo): Boolean = true

    open fun compare(value: String?, packIds: Set<String>, a: IconCollectionInfo, b: IconCollectionInfo): Int = 0
}
