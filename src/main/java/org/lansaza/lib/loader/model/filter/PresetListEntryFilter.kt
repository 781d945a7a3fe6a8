/*
 * Filters and orders lists of loader entries for a preset list screen, configured by a name plus
 * optional sort-mode and match-mode names. Gson serializes that configuration through the
 * Expose-annotated constructor properties. Subclasses supply the base matches test, and filter
 * keeps an entry only when that test and every resolved extra matcher pass. The sort and matcher
 * names are resolved lazily, once per instance, into companion-private strategy objects, and
 * unknown names are dropped. filterAndSort applies the optional sorter and then a stable sort by
 * entry position; createFilter builds a concrete subclass from a filter name.
 */
package org.lansaza.lib.loader.model.filter

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale
import org.lansaza.lib.R
import org.lansaza.config.PermissionRequest
import org.lansaza.lib.loader.LoaderPresetSettings
import org.lansaza.lib.loader.data.EmptyListItemEntry
import org.lansaza.lib.loader.data.ListEntry
import org.lansaza.lib.loader.data.LoaderEntry
import org.lansaza.lib.loader.options.LoaderListMatchMode
import org.lansaza.lib.loader.options.LoaderListSortMode
import org.lansaza.lib.serialization.GsonFactory

abstract class PresetListEntryFilter(
    @SerializedName("name") @Expose
    val name: String,
    @SerializedName("custom_sorter") @Expose
    val customSorterName: String? = null,
    @SerializedName("custom_matchers") @Expose
    val customMatcherNames: List<String> = listOf()
) {

    @Transient
    private val supported: Boolean = true
    @Transient
    private var searchable: Boolean = false
    @Transient
    private var sortable: Boolean = false
    @Transient
    private var editable: Boolean = false
    @Transient
    private var hidden: Boolean = false
    @Transient
    private var permission: PermissionRequest? = null

    /**
     * Resolved on first use. It stays null when customSorterName is null or is not a
     * LoaderListSortMode constant, and filterAndSort then keeps the incoming order before sorting
     * by position.
     */
    private val sorter: Sorter<*>? by lazy {
        getSorterByName(customSorterName)
    }

    /**
     * mapNotNull drops names that resolve to no matcher, so ["FAVORITES", "bogus"] yields one
     * matcher.
     */
    private val matchers by lazy {
        customMatcherNames.mapNotNull { matcherName ->
            getMatcherByName(matcherName)
        }
    }

    open val isSearchable: Boolean
        get() = searchable

    open val isSortable: Boolean
        get() = sortable

    open val isEditable: Boolean
        get() = editable

    open val isSupported: Boolean
        get() = supported

    open val isHidden: Boolean
        get() = hidden

    open val permissionRequest: PermissionRequest?
        get() = permission

    /** Whether the list shows a header with the count of presets. */
    open val hasCountHeader: Boolean
        get() = false

    open fun getTitle(context: Context): String? {
        return null;
    }

    protected abstract fun matches(context: Context, entry: LoaderEntry): Boolean

    /**
     * The subclass test runs first, so the extra matchers, which read settings, only run for
     * entries it accepts. With no matchers, all() on an empty list is true, so the base test alone
     * decides.
     */
    suspend fun <T : LoaderEntry> filter(context: Context, list: List<T>): List<T> {
        return list
            .filter { entry ->
                if (!matches(context, entry)) {
                    false
                } else {
                    matchers.all { matcher -> matcher.matches(context, entry) }
                }
            }
    }

    /**
     * The final sortedWith is stable, so entries with equal positions keep the custom sorter's
     * order. For example, a name sort giving A(1), B(0), C(1) ends as B, A, C.
     */
    fun <T : LoaderEntry> filterAndSort(context: Context, list: List<T>): List<T> {
        return ((sorter as? Sorter<T>)?.sort(context, list) ?: list).sortedWith(PositionComparator<T>());
    }

    /**
     * Counts raw names, including ones that resolved to nothing. Two matcher names with sorter
     * "NAME" give 3; with a null or "DEFAULT" sorter they give 2.
     */
    fun countCustomOptions(): Int {
        return customMatcherNames.size + if (customSorterName == null || customSorterName == LoaderListSortMode.DEFAULT.toString()) 0 else 1
    }

    /**
     * The builder is derived from the default Gson, so its other settings are kept, and only the
     * name, custom_sorter and custom_matchers fields are written.
     */
    fun toJson(): String {
        return GsonFactory.getDefault()
            .newBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
            .toJson(this)
    }

    private class PositionComparator<T> : Comparator<T> {
        /**
         * compareValues treats null as smaller, so a null position, or a value that is not a
         * LoaderEntry, sorts before any non-null position.
         */
        override fun compare(a: T, b: T) = compareValues((a as? LoaderEntry)?.getPosition(), (b as? LoaderEntry)?.getPosition())
    }

    /**
     * Every filter gets this search-style empty state unless a subclass overrides it.
     */
    open fun getEmptyState(context: Context): EmptyListItemEntry? {
        return EmptyListItemEntry(
            R.drawable.ic_action_search,
            R.string.load_preset_search_empty,
            R.string.load_preset_search_empty_desc
        )
    }

    open fun getHeader(context: Context): ListEntry? {
        return null
    }

    companion object {
        private interface Sorter<T> {
            fun sort(context: Context, list: List<T>): List<T>
        }

        private object UnsortedSorter : Sorter<LoaderEntry> {
            /**
             * toList returns a new list in the same order, so callers never get the input list
             * back.
             */
            override fun sort(context: Context, list: List<LoaderEntry>): List<LoaderEntry> = list.toList()
        }

        private object NameSorter : Sorter<LoaderEntry> {

            override fun sort(context: Context, list: List<LoaderEntry>): List<LoaderEntry> {
                return list.sortedWith(NameComparator(context))
            }

            /**
             * Titles are lowercased with the default locale before comparing, so "apple" sorts
             * before "Banana".
             */
            private class NameComparator(private val context: Context) : Comparator<LoaderEntry> {
                override fun compare(a: LoaderEntry, b: LoaderEntry) =
                    compareValues(a.getTitle(context).lowercase(Locale.getDefault()), b.getTitle(context).lowercase(Locale.getDefault()))
            }
        }

        private object NameDescSorter : Sorter<LoaderEntry> {
            override fun sort(context: Context, list: List<LoaderEntry>): List<LoaderEntry> {
                // Sorts ascending, then reverses, so entries with equal titles come out in reverse
                // of their input order.
                return list.sortedWith(NameDescComparator(context)).reversed()
            }

            private class NameDescComparator(private val context: Context) : Comparator<LoaderEntry> {
                override fun compare(a: LoaderEntry, b: LoaderEntry) =
                    compareValues(a.getTitle(context).lowercase(Locale.getDefault()), b.getTitle(context).lowercase(Locale.getDefault()))
            }
        }

        private object DateSorter : Sorter<LoaderEntry> {
            override fun sort(context: Context, list: List<LoaderEntry>): List<LoaderEntry> {
                // Reversed so that the newest entries come first. Because dates <= 0 become
                // Long.MAX_VALUE, entries with times 0, 100 and 200 come out as 0, 200, 100.
                return list.sortedWith(DateComparator(context)).reversed()
            }

            private class DateComparator(private val context: Context) : Comparator<LoaderEntry> {
                override fun compare(a: LoaderEntry, b: LoaderEntry): Int {
                    val tA = a.getLastModified(context)
                    val tB = b.getLastModified(context)
                    // Entries without a valid date are treated as the most recent ones
                    return compareValues(
                        if (tA <= 0L) Long.MAX_VALUE else tA,
                        if (tB <= 0L) Long.MAX_VALUE else tB)
                }
            }
        }

        private interface Matcher2 {
            suspend fun matches(context: Context, entry: LoaderEntry): Boolean
        }

        /**
         * valueOf is case-sensitive and throws IllegalArgumentException for unknown names; that is
         * caught and mapped to null, so the when falls through to null. DEFAULT and NONE share
         * UnsortedSorter.
         */
        private fun getSorterByName(name: String?): Sorter<*>? {
            val mode = name?.let {
                try {
                    LoaderListSortMode.valueOf(name)
                } catch(e: IllegalArgumentException) {
                    null
                }
            }

            return when (mode) {
                LoaderListSortMode.DEFAULT -> UnsortedSorter
                LoaderListSortMode.NONE -> UnsortedSorter
                LoaderListSortMode.NAME -> NameSorter
                LoaderListSortMode.NAME_DESC -> NameDescSorter
                LoaderListSortMode.DATE -> DateSorter
                else -> null
            }
        }

        /**
         * Each call builds a new anonymous matcher. An entry passes only when the stored value for
         * the key is present and contains the entry id as text; a missing value rejects every
         * entry.
         */
        private fun getMatcherByName(name: String?): Matcher2? {
            val mode = name?.let {
                try {
                    LoaderListMatchMode.valueOf(name)
                } catch(e: IllegalArgumentException) {
                    null
                }
            }

            return when(mode) {
                LoaderListMatchMode.FAVORITES -> object : Matcher2 {
                    override suspend fun matches(context: Context, entry: LoaderEntry): Boolean {
                        val settings = LoaderPresetSettings.getInstance(context)
                        return settings.getValue(LoaderPresetSettings.faveListKey)?.contains(entry.getId().toString()) ?: false
                    }

                }
                LoaderListMatchMode.ARCHIVED -> object : Matcher2 {
                    override suspend fun matches(context: Context, entry: LoaderEntry): Boolean {
                        val settings = LoaderPresetSettings.getInstance(context)
                        return settings.getValue(LoaderPresetSettings.archiveListKey)?.contains(entry.getId().toString()) ?: false
                    }

                }
                else -> null
            }
        }

        /**
         * Only "library", "backups" and "explore" produce a filter; any other name returns null.
         */
        fun createFilter(name: String, customSorterName: String? = null, customMatcherNames: List<String> = listOf()): PresetListEntryFilter? {
            return when (name) {
                "library" -> LibraryPresetListEntryFilter(customSorterName, customMatcherNames)
                "backups" -> BackupsPresetListEntryFilter(customSorterName, customMatcherNames)
                "explore" -> ExplorePresetListEntryFilter(customSorterName, customMatcherNames)
                else -> null
            }
        }

        /**
         * Holds the same string that createFilter matches for the explore filter.
         */
        const val EXPLORE = "explore"
        const val IMPORT_PRESET = "import_preset"
        const val CREATE_PRESET = "create_preset"
    }
}
