package org.lansaza.lib.loader.data

import org.lansaza.config.variants.PresetVariant

/**
 * A list row that belongs to one preset variant (its span in the grid follows the variant).
 */
interface HasPresetVariant {
    val presetVariant: PresetVariant
}
