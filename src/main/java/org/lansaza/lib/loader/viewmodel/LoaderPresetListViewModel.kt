/*
 * Scans preset packs, builds the flat list of headers, sections and entries that the loader screen
 * shows, and publishes it together with a DiffUtil result. The data flows in a fixed path: rescan
 * fills loadedPacks, the caller passes those packs to filter(), and filter() writes results.
 * Favorites, recents, the discover toggle and the last custom filter are written through
 * LoaderPresetSettings. They reach the LiveData fields only through the collector started by
 * loadPreferences. filterStack is a navigation stack of filters; pushFilter, queuedFilter and
 * restoreFilter change it on the main thread.
 */
package org.lansaza.lib.loader.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.annotation.StringRes
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.documentfile.provider.DocumentFile
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.lansaza.app.loader.R
import org.lansaza.config.SpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.loader.LoaderPresetSettings
import org.lansaza.lib.loader.PresetLoader
import org.lansaza.lib.loader.PresetPackScanner
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.CountHeader
import org.lansaza.lib.loader.data.CurrentSpaceEntry
import org.lansaza.lib.loader.data.EmptyEntry
import org.lansaza.lib.loader.data.FeaturedPresetPack
import org.lansaza.lib.loader.data.LoaderEntry
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetEntrySection
import org.lansaza.lib.loader.data.ListEntry
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.data.SectionHeader
import org.lansaza.lib.loader.data.SpaceItemEntry
import org.lansaza.lib.loader.model.ListDiffCallback
import org.lansaza.lib.loader.model.filter.CustomPresetListEntryFilter
import org.lansaza.lib.loader.model.filter.ExplorePresetListEntryFilter
import org.lansaza.lib.loader.model.filter.FeaturedPresetListEntryFilter
import org.lansaza.lib.loader.model.filter.PresetListEntryFilter
import org.lansaza.lib.remoteconfig.RemoteConfig
import org.lansaza.lib.serialization.GsonFactory
import com.google.gson.JsonObject

class LoaderPresetListViewModel(application: Application) : AndroidViewModel(application) {
    val settings by lazy { LoaderPresetSettings.getInstance(application) }

    val favorites = MutableLiveData(HashSet<Uri>())
    val recent = MutableLiveData(HashSet<Uri>())
    val loadedPacks = MutableLiveData(emptyList<PresetPack>())
    val discoverSectionVisible = MutableLiveData(true)
    /**
     * Holds the diff against the previously published list plus the new list; the first publish is
     * diffed against the initial empty list.
     */
    val results = MutableLiveData(Pair<DiffUtil.DiffResult?, List<ListEntry>>(null, emptyList()))
    /**
     * Starts with a single explore filter, and queuedFilter never pops it, so the stack keeps at
     * least one entry once set up this way.
     */
    var filterStack =
        MutableLiveData(listOf<PresetListEntryFilter>(ExplorePresetListEntryFilter()))

    /**
     * At most one rescan and one filter pass run at a time; starting a new one cancels the active
     * job.
     */
    private var rescanJob: Job? = null
    private var filterJob: Job? = null

    private fun localized(@StringRes resId: Int, vararg formatArgs: Any): String {
        return getApplication<Application>().getString(resId, *formatArgs)
    }

    /**
     * Applies the filter's matching and its ordering in one call, unlike applyFilter, which only
     * matches.
     */
    private fun <T : LoaderEntry> sortEntries(
        data: List<T>,
        context: Context,
        filter: PresetListEntryFilter
    ): List<T> {
        return filter.filterAndSort(context, data)
    }

    private suspend fun <T : LoaderEntry> applyFilter(
        data: List<T>,
        context: Context,
        filter: PresetListEntryFilter
    ): List<T> {
        return filter.filter(context, data)
    }


    fun filter(
        packs: List<PresetPack>,
        filter: PresetListEntryFilter,
        variant: PresetVariant,
        spaceId: SpaceId?,
        showDiscoverSection: Boolean,
        standalone: Boolean,
        isProUser: Boolean
    ) {
        // The main-thread publish step is launched as a child of this job, so cancelling a stale
        // pass also drops its publish if it has not run yet.
        filterJob?.takeIf { it.isActive }?.cancel()
        filterJob = viewModelScope.launch(Dispatchers.Default) {
            val out = mutableListOf<ListEntry>()
            val context = getApplication<Application>()

            // Local section
            val filteredPacks = applyFilter(packs, context, filter)
            // Packs appear as a section only for editable filters, and featured packs are left out
            // because they get their own section below.
            val localSection = if (filteredPacks.isNotEmpty() && filter.isEditable) {
                sortEntries(
                    filteredPacks.filter { it !is FeaturedPresetPack },
                    context,
                    filter
                )
            } else {
                null
            }

            // Presets are collected from every pack's entries, not only from packs that passed the
            // filter, and are then matched on their own.
            val filteredPresets = applyFilter(packs.flatMap { it.entries }, context, filter)
            val localPresetSection = if (filteredPresets.isNotEmpty()) {
                val sortedPresets = sortEntries(filteredPresets, context, filter)
                // Avoiding ad entries on Pro versions
                if (!isProUser) {
                    buildList<ListEntry> {
                        sortedPresets.forEachIndexed { index, entry ->
                            add(entry)
                            // An EmptyEntry follows the presets at indices 0, 4, 8 and so on; for
                            // example, 6 presets give 8 items, with padding after the 1st and 5th.
                            if (index % 4 == 0) {
                                add(EmptyEntry())
                            }
                        }
                    }
                } else {
                    sortedPresets
                }
            } else {
                null
            }

            // Filter header
            filter.getHeader(context)?.also { out.add(it) }

            // Add current location card
            if (spaceId != null && filter.isSearchable && !standalone) {
                // The card is added only when an ActiveSpaceEntry with the same id exists;
                // otherwise nothing is added.
                PresetLoader.loadItems(context)
                    .filterIsInstance<ActiveSpaceEntry>()
                    .firstOrNull { entry -> entry.id == spaceId }
                    ?.also {
                        out.add(CurrentSpaceEntry(it))
                    }
            }

            // Featured section
            val featuredSectionPacks = applyFilter(packs, context, filter)
            // The featured section needs the discover toggle on, a sortable filter and at least
            // one FeaturedPresetPack among the matched packs; any failed check leaves it null.
            val featuredSectionEntry =
                if (showDiscoverSection && featuredSectionPacks.isNotEmpty() && filter.isSortable) {
                    featuredSectionPacks
                } else {
                    null
                }?.let { packs ->
                    packs.filterIsInstance<FeaturedPresetPack>().takeIf { it.isNotEmpty() }
                }?.let { entries ->
                    sortEntries(entries, context, filter)
                }
            featuredSectionEntry?.let {
                out.add(
                    SectionHeader(
                        localized(R.string.loader_section_packs_featured),
                        FeaturedPresetListEntryFilter()
                    )
                )
                out.add(PresetEntrySection(it))
            }

            // Local section
            localSection?.also {
                if (filter.hasCountHeader) {
                    val availableOptions = filter.countCustomOptions()
                    // The preset count skips EmptyEntry padding, so with 6 presets the number is
                    // 6, not the section's 8 items.
                    out.add(
                        CountHeader(
                            String.format(
                                "%s - %s - %d %s",
                                localized(R.string.loader_section_packs),
                                localized(R.string.item_installed, it.size),
                                localPresetSection?.count { entry -> entry !is EmptyEntry } ?: 0,
                                localized(variant.pluralFriendlyNameResId)
                            ),
                            hasFilter = true,
                            customFilterCount = availableOptions
                        )
                    )
                }
                out.add(PresetEntrySection(it))
            }

            // Space entries
            val spaceEntries = applyFilter(packs, context, filter)
            if (spaceEntries.isNotEmpty()) {
                // Only matched items that are SpaceItemEntry instances are added, as loose entries
                // rather than a section.
                spaceEntries
                    .filterIsInstance<SpaceItemEntry>()
                    .let { sortEntries(it, context, filter) }
                    .also {
                        out.addAll(it)
                    }
            }

            // This header replaces the pack count header when no pack section was built, either
            // because the filter is not editable or because nothing matched, so it carries no
            // filter button.
            if (localSection.isNullOrEmpty() && filter.hasCountHeader) {
                val availableOptions = filter.countCustomOptions()
                out.add(
                    CountHeader(
                        String.format(
                            "%s - %s",
                            localized(variant.pluralFriendlyNameResId),
                            localized(R.string.item_count, localPresetSection?.count { entry -> entry !is EmptyEntry } ?: 0)
                        ),
                        hasFilter = false,
                        customFilterCount = availableOptions
                    )
                )
            }
            localPresetSection?.also { out.addAll(it) }

            // Show empty state
            if ((localPresetSection?.size ?: 0) + (localSection?.size ?: 0) == 0) {
                filter.getEmptyState(context)?.also { out.add(it) }
            }

            // calculateDiff runs here on the main thread, comparing the last published list with
            // out.
            launch(Dispatchers.Main) {
                val diff = results.value?.second
                    ?.let { oldList -> ListDiffCallback(oldList, out) }
                    ?.let { DiffUtil.calculateDiff(it) }
                results.value = Pair(diff, out)
            }
        }
    }

    /**
     * The favorites LiveData is not changed here; it updates when the loadPreferences collector
     * sees the saved set.
     */
    fun toggleFave(uri: Uri) = viewModelScope.launch(Dispatchers.IO) {
        val favorites = (favorites.value ?: emptySet<Uri>()).toMutableList()
        if (favorites.contains(uri)) {
            favorites.remove(uri)
        } else {
            // A new favorite goes to the front; take(100) keeps the first 100 of that order, and
            // toSet removes repeated strings.
            favorites.add(0, uri)
        }
        val strings = favorites.map { it.toString() }.take(100).toSet()
        settings.putValue(LoaderPresetSettings.faveListKey, strings)
    }

    /**
     * A missing value counts as visible, so the first toggle stores false.
     */
    fun toggleShowDiscoverSection() = viewModelScope.launch(Dispatchers.IO) {
        settings.putValue(
            LoaderPresetSettings.showDiscoverKey,
            !(discoverSectionVisible.value ?: true)
        )
    }

    fun addRecent(uri: Uri) = viewModelScope.launch(Dispatchers.IO) {
        val recents = (recent.value ?: emptySet<Uri>()).toMutableList()
        // No duplicate check is needed before adding, because toSet drops repeats; the saved list
        // is capped at 100 entries.
        recents.add(0, uri)
        val strings = recents.map { it.toString() }.take(100).toSet()
        settings.putValue(LoaderPresetSettings.recentListKey, strings)
    }

    /**
     * The collector runs for as long as viewModelScope lives, and each emission is copied into the
     * three LiveData fields on the main thread.
     */
    fun loadPreferences() = viewModelScope.launch(Dispatchers.IO) {
        settings.getPresetFlow().collect { settings ->
            viewModelScope.launch(Dispatchers.Main) {
                discoverSectionVisible.value = settings.shouldShowDiscoverSection
                recent.value = settings.recentUriList
                favorites.value = settings.faveUriSet
            }
        }
    }

    /**
     * Pops and returns the top filter only when another filter stays below it. For example,
     * [explore, A] becomes [explore] and A is returned; a single-entry stack returns null and is
     * left unchanged.
     */
    fun queuedFilter(): PresetListEntryFilter? {
        val stack = LinkedList<PresetListEntryFilter>()
        filterStack.value?.also(stack::addAll)
        if (stack.size > 1) {
            val filter = stack.pollLast()
            if (filter != null) {
                filterStack.value = stack
                return filter
            }
        }
        return null
    }

    /**
     * With addToQueue false the stack is replaced by this one filter instead of having it pushed
     * on top.
     */
    fun pushFilter(
        filter: PresetListEntryFilter,
        addToQueue: Boolean = true
    ) = viewModelScope.launch(Dispatchers.Main) {
        val stack = LinkedList<PresetListEntryFilter>()
        if (addToQueue) {
            filterStack.value?.also(stack::addAll)
        }
        stack.add(filter)

        filterStack.value = stack

        viewModelScope.launch(Dispatchers.IO) {
            // Only custom filters are persisted: the name as the last filter, and its JSON under
            // the key "filter_" plus the name, which restoreFilter reads back.
            if (filter is CustomPresetListEntryFilter) {
                settings.putValue(LoaderPresetSettings.lastFilterKey, filter.name)
                settings.putValue(
                    stringPreferencesKey("filter_${filter.name}"),
                    filter.toJson()
                )
            }
        }
    }

    fun rescan(
        presetVariant: PresetVariant,
        isProUser: Boolean,
        storageRoot: DocumentFile?
    ) {
        rescanJob?.takeIf { it.isActive }?.cancel()
        rescanJob = viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>()
            val packs = PresetPackScanner(
                context,
                presetVariant,
                RemoteConfig.getInstance(context),
                loadAll = isProUser,
                sdCardRoot = storageRoot
            ).rescanPacks()

            for (pack in packs) {
                pack.entries =
                    pack.loadEntries(context, object : PresetEntry.Filter {
                    // Names are lowercased and one trailing ".zip" is stripped before the
                    // extension check, so a zipped and an unzipped preset file with the same name
                    // both match.
                    override fun matches(name: String): Boolean {
                        return name.lowercase()
                            .removeSuffix(".zip")
                            .endsWith(presetVariant.fileExtension)
                    }
                })
            }
            // The packs reach observers only after every pack's entries have been loaded.
            launch(Dispatchers.Main) {
                loadedPacks.value = packs
            }
        }
    }

    /**
     * Returns null when the name does not produce a CustomPresetListEntryFilter. A null configData
     * yields no sorter and an empty matcher list, and custom_sorter is used only when it is a JSON
     * primitive.
     */
    private fun customFilter(filterName: String, configData: String?): CustomPresetListEntryFilter? {
        val json = configData?.let {
            GsonFactory.getDefault().fromJson(it, JsonObject::class.java)
        }
        return PresetListEntryFilter.createFilter(
            filterName,
            json?.get("custom_sorter")?.takeIf { it.isJsonPrimitive }?.asString,
            json?.getAsJsonArray("custom_matchers")?.map { it.asString }.orEmpty()
        ) as? CustomPresetListEntryFilter
    }

    fun restoreFilter(
        filterName: String?
    ) = viewModelScope.launch(Dispatchers.IO) {
        // The name is taken from the argument, then from the last saved filter, then falls back to
        // "explore".
        val customFilter = filterName ?: settings.getValue(LoaderPresetSettings.lastFilterKey)
        ?: "explore"
        val configData = settings.getValue(stringPreferencesKey("filter_$customFilter"))
        customFilter(customFilter, configData)?.also {
            // Restoring replaces the whole stack rather than stacking on top of the current
            // filters.
            pushFilter(it, addToQueue = false)
        }
    }
}
