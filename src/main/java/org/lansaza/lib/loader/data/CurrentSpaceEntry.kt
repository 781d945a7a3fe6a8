package org.lansaza.lib.loader.data

import org.lansaza.config.variant.PresetVariant

/**
 * presetVariant defaults to the wrapped entry's variant.
 */
data class CurrentSpaceEntry(
    val activeSpaceEntry: ActiveSpaceEntry,
    override val presetVariant: PresetVariant = activeSpaceEntry.presetVariant,
) : ListEntry, HasPresetVariant {
    val spaceUri: String
        get() = activeSpaceEntry.id.toUri().toString()

    /**
     * Equal whenever the wrapped entries share an id, ignoring every other field, as
     * ActiveSpaceEntry does.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? CurrentSpaceEntry)?.activeSpaceEntry?.id == activeSpaceEntry.id
    }

    override fun hashCode(): Int {
        return activeSpaceEntry.id.hashCode()
    }
}
