/*
 * Wraps an ActiveSpaceEntry as the current pick, inheriting its preset variant by default and
 * exposing its id as a string.
 */
package org.lansaza.lib.loader.data

import org.lansaza.config.variants.PresetVariant

data class CurrentSpaceEntry(
    val activeSpaceEntry: ActiveSpaceEntry,
    override val presetVariant: PresetVariant = activeSpaceEntry.presetVariant,
) : PickerEntry, HasPresetVariant {
    val spaceUri: String
        get() = activeSpaceEntry.id.toString()

    /**
     * Compares only the wrapped entry's id, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? CurrentSpaceEntry)?.activeSpaceEntry?.id == activeSpaceEntry.id
    }

    override fun hashCode(): Int {
        return activeSpaceEntry.id.hashCode()
    }
}
