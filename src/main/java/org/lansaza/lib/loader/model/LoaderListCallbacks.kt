package org.lansaza.lib.loader.model

import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.LoaderEntry
import org.lansaza.lib.loader.data.PresetFeatureEnum
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.model.filter.PresetListEntryFilter

/**
 * What the rows of a [LoaderAdapter] report to the screen that shows them. Every callback has a
 * default that does nothing, so a screen implements only the rows it lists.
 */
interface LoaderListCallbacks {

    /** A preset was chosen. */
    fun onEntrySelected(entry: PresetEntry) {}

    /** The action button of a preset (favourite) was pressed. */
    fun onEntryAction(entry: PresetEntry) {}

    /** Whether the action of a preset is on (a favourite). */
    fun isEntryPending(entry: PresetEntry): Boolean = false

    /** The user asked to delete a preset file. */
    fun onEntrySelectedForRemoval(entry: PresetEntry) {}

    /** Any pack or preset row was chosen (before its own callback). */
    fun onItemSelected(item: LoaderEntry) {}

    fun onPackClicked(pack: PresetPack) {}

    fun onOpenPack(pack: APKPresetPack) {}

    fun onUninstallPack(pack: APKPresetPack) {}

    /** A section header or filter row was chosen. */
    fun onFilterSelected(filter: PresetListEntryFilter) {}

    /** A preset feature was chosen as filter (null: none). */
    fun onFilterSelected(filter: PresetFeatureEnum?) {}

    /** An action button of the list ("import_preset", "create_preset"). */
    fun onAction(action: String) {}

    /** The count header's filter button: sort and match options. */
    fun showPresetListConfigurationDialog() {}

    fun showStoragePicker() {}

    fun onChangeCurrentSpace(spaceIdUri: String?) {}

    fun onEditCurrentSpace(spaceIdUri: String) {}

    fun onSpaceEntrySelected(entry: ActiveSpaceEntry) {}

    fun onSpaceEntryEdit(entry: ActiveSpaceEntry) {}

    /** Load a preset into the space. */
    fun onSpaceEntryLoad(entry: ActiveSpaceEntry) {}
}
