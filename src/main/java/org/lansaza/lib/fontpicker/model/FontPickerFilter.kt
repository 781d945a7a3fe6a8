/*
 * Builds the picker's filters in three families: source filters pass a group by where it was
 * found, style filters by words in its family or variant names, and sort filters keep every group
 * but reorder the list. Each leaves its unused function at the default that passes all or keeps
 * the order. FilterGroup resolves a stored key to a filter, falling back to the first, and with
 * detectAvailable offers only filters that pass some font, plus the first.
 */
package org.lansaza.lib.fontpicker.model

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import res.R

/**
 * One entry of a filter group: [group] reshapes (orders) the list, [applyFilter] keeps or drops a
 * font group; both get the names of the recently picked fonts.
 */
class FontPickerFilter(
    val key: String,
    @StringRes val title: Int,
    val group: (List<FontGroup>, Set<String>) -> List<FontGroup> = { list, _ -> list },
    val applyFilter: (FontGroup, Set<String>) -> Boolean = { _, _ -> true },
) {

    @Composable
    fun label(): String = stringResource(title)

    companion object {
        private fun source(key: String, @StringRes title: Int, vararg sources: FontGroupSource) =
            FontPickerFilter(key, title, applyFilter = { font, _ -> font.source in sources })

        private fun style(key: String, @StringRes title: Int, test: (FontGroup) -> Boolean) =
            FontPickerFilter(key, title, applyFilter = { font, _ -> test(font) })

        private fun FontGroup.hasVariant(word: String) = variants.any { it.name.contains(word, true) }

        // Key "all" passes every font in its order; firstStyleFilter uses the same key, so keys
        // are only unique within a group.
        @JvmStatic
        fun firstSourceFilter() = FontPickerFilter("all", R.string.font_filter_all)

        // Matches on family name, so the recent set must hold group names.
        @JvmStatic
        fun secondSourceFilter() =
            FontPickerFilter("recent", R.string.font_filter_recent, applyFilter = { font, recent -> font.name in recent })

        @JvmStatic
        fun thirdSourceFilter() =
            source("preset", R.string.font_filter_preset, FontGroupSource.SPACE, FontGroupSource.PRESET)

        @JvmStatic
        fun fourthSourceFilter() = source("app", R.string.font_filter_app, FontGroupSource.ASSETS)

        @JvmStatic
        fun fifthSourceFilter() = source("local", R.string.font_filter_local, FontGroupSource.LOCAL)

        @JvmStatic
        fun sixthSourceFilter() = source("system", R.string.font_filter_system, FontGroupSource.SYSTEM)

        @JvmStatic
        fun firstStyleFilter() = FontPickerFilter("all", R.string.font_filter_all)

        // Matching is a case-insensitive substring test on the family name, so one family can pass
        // several: "Droid Sans Mono" passes sans and mono.
        @JvmStatic
        fun secondStyleFilter() = style("sans", R.string.font_style_sans) { it.name.contains("sans", true) }

        @JvmStatic
        fun thirdStyleFilter() = style("serif", R.string.font_style_serif) {
            // Without this check a name containing both words, such as "Sans Serif", would also
            // pass serif.
            it.name.contains("serif", true) && !it.name.contains("sans", true)
        }

        @JvmStatic
        fun fourthStyleFilter() = style("mono", R.string.font_style_mono) { it.name.contains("mono", true) }

        // Bold and italic test variant names instead, so a family passes when any variant, e.g.
        // BoldItalic, holds the word.
        @JvmStatic
        fun fifthStyleFilter() = style("bold", R.string.font_style_bold) { it.hasVariant("bold") }

        @JvmStatic
        fun sixthStyleFilter() = style("italic", R.string.font_style_italic) { it.hasVariant("italic") }

        @JvmStatic
        fun firstSortFilter() =
            FontPickerFilter("name", R.string.font_sort_name, group = { list, _ -> list.sortedBy { it.name.lowercase() } })

        @JvmStatic
        fun secondSortFilter() =
            FontPickerFilter("name_desc", R.string.font_sort_name_desc, group = { list, _ ->
                list.sortedByDescending { it.name.lowercase() }
            })

        // Unpicked fonts get Int.MAX_VALUE and, as sortedBy is stable, keep their order after the
        // recent ones: recent {Lato, Roboto} turns [Arial, Roboto, Lato] into [Lato, Roboto,
        // Arial].
        @JvmStatic
        fun thirdSortFilter() =
            FontPickerFilter("recent", R.string.font_sort_recent, group = { list, recent ->
                val order = recent.toList()
                list.sortedBy { font -> order.indexOf(font.name).let { if (it < 0) Int.MAX_VALUE else it } }
            })

        // Groups with time 0 come after all dated ones.
        @JvmStatic
        fun fourthSortFilter() =
            FontPickerFilter("newest", R.string.font_sort_newest, group = { list, _ ->
                list.sortedByDescending { it.lastModified }
            })
    }
}

/**
 * A titled set of filters of which one is selected; with [detectAvailable] the picker offers only
 * the filters that keep at least one font.
 */
class FilterGroup(
    val key: String,
    @StringRes val title: Int,
    val filters: List<FontPickerFilter>,
    val detectAvailable: Boolean = true,
) {

    /** The filter of [filterKey], the first one when the key is null or unknown */
    fun selectedFilter(filterKey: String?): FontPickerFilter =
        filters.firstOrNull { it.key == filterKey } ?: filters.first()

    /** The filters that keep at least one of [fontGroups] (all of them without [detectAvailable]) */
    fun availableFilters(fontGroups: List<FontGroup>, recentFonts: Set<String>): List<FontPickerFilter> =
        if (!detectAvailable) filters
        else filters.filterIndexed { index, filter -> index == 0 || fontGroups.any { filter.applyFilter(it, recentFonts) } }
}
