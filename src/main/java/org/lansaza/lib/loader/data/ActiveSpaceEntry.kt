/*
 * Models a pickable on-screen space with title, description, configured flag and optional preview,
 * taking its preset variant from the id unless one is given.
 */
package org.lansaza.lib.loader.data

import android.net.Uri
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.config.variants.PresetVariant

data class ActiveSpaceEntry(
    val id: OnScreenSpaceId,
    val title: CharSequence,
    val description: CharSequence,
    val configured: Boolean,
    val previewUri: Uri?,
    override val presetVariant: PresetVariant = id.variant,
) : PickerEntry, HasPresetVariant {

    /**
     * Equality and hashing use only id, so two entries that differ in any other field still
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? ActiveSpaceEntry)?.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
