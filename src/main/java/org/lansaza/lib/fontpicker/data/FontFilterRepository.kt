package org.lansaza.lib.fontpicker.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.fontpicker.model.FilterGroup
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontPickerFilter
import res.R

/**
 * Repository class for managing font filtering logic.
 *
 * This class defines the available filters and provides a suspend function
 * to apply these filters to a list of font groups based on user selections,
 * search text, and recently used fonts.
 */
class FontFilterRepository {

    /**
     * This is the shared companion list, so every instance filters with the same groups in the
     * same order.
     */
    private val filterGroups = allGroups

    companion object {
        private val sourceGroup =
            FilterGroup(
                key = "FILTER_SOURCE",
                title = R.string.action_source,
                filters =
                    listOf(
                        FontPickerFilter.firstSourceFilter(),
                        FontPickerFilter.secondSourceFilter(),
                        FontPickerFilter.thirdSourceFilter(),
                        FontPickerFilter.fourthSourceFilter(),
                        FontPickerFilter.fifthSourceFilter(),
                        FontPickerFilter.sixthSourceFilter(),
                    ),
            )

        private val styleGroup =
            FilterGroup(
                key = "FILTER_STYLE",
                title = R.string.action_style,
                filters =
                    listOf(
                        FontPickerFilter.firstStyleFilter(),
                        FontPickerFilter.secondStyleFilter(),
                        FontPickerFilter.thirdStyleFilter(),
                        FontPickerFilter.fourthStyleFilter(),
                        FontPickerFilter.fifthStyleFilter(),
                        FontPickerFilter.sixthStyleFilter(),
                    ),
            )

        private val sortGroup =
            FilterGroup(
                key = "FILTER_SORT",
                title = R.string.action_sort,
                filters =
                    listOf(
                        FontPickerFilter.firstSortFilter(),
                        FontPickerFilter.secondSortFilter(),
                        FontPickerFilter.thirdSortFilter(),
                        FontPickerFilter.fourthSortFilter(),
                    ),
                detectAvailable = false,
            )
        /**
         * This order is the order filterFontGroupsList applies the groups: source, then style,
         * then sort last.
         */
        private val allGroups = listOf(sourceGroup, styleGroup, sortGroup)

        fun getAllGroups(): List<FilterGroup> {
            return allGroups
        }

        fun getSourceGroup(): FilterGroup {
            return sourceGroup
        }
    }

    /**
     * Filters a list of font groups based on the provided criteria.
     *
     * @param fontGroupsList The initial list of font groups.
     * @param activeFilters A map where keys are filter group keys and values are the selected filter keys.
     * @param searchText The text used for searching fonts.
     * @param recentFontUris A set of recently used font URIs.
     * @return A filtered list of font groups.
     */
    suspend fun filterFontGroupsList(
        fontGroupsList: List<FontGroup>,
        activeFilters: Map<String, String>,
        searchText: String?,
        recentFontUris: Set<String>,
    ): List<FontGroup> =
        withContext(Dispatchers.Default) {
            // Runs on Dispatchers.Default, off the main thread. The search text narrows the list
            // first, so the group filters only see fonts that match it.
            val initialFilter = fontGroupsList.filter { it.filter(searchText) }

            val filters =
                filterGroups.map {
                    // Every group yields one filter, even when its key is missing from
                    // activeFilters and null is passed.
                    it.selectedFilter(activeFilters[it.key])
                }

            KLog.debugf(
                getTag(),
                "Filtering text: '$searchText', filters: " + filters.joinToString { "${it.title} " },
            )

            var filtered = initialFilter
            // Each step works on the previous step's result. The group function first reshapes the
            // list using the recent URIs, then applyFilter drops items. Reordering allGroups
            // therefore changes the output.
            filters.forEach { tF ->
                filtered =
                    tF
                        .group
                        .invoke(filtered, recentFontUris)
                        .filter {
                            tF.applyFilter.invoke(it, recentFontUris)
                        }
            }
            // An empty input, or no fonts matching, yields an empty list.
            filtered
        }
}
