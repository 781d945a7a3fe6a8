package org.lansaza.lib.loader.model.filter

/**
 * A filter the user may tune (sorter and matchers); it is stored by name with its options and
 * restored by [PresetListEntryFilter.createFilter].
 */
abstract class CustomPresetListEntryFilter(
    name: String,
    customSorterName: String? = null,
    customMatcherNames: List<String> = listOf()
) : PresetListEntryFilter(name, customSorterName, customMatcherNames) {

    override val isSearchable: Boolean get() = true

    override val isSortable: Boolean get() = true

    override val hasCountHeader: Boolean get() = true
}
