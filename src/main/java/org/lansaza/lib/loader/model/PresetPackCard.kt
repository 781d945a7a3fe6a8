/*
 * Shows a preset pack in a filter header: bind hands the pack and the rate and uninstall callbacks
 * to the header view, and unbind clears both callbacks with null after the base unbind, so a
 * recycled header drops them.
 */
package org.lansaza.lib.loader.model

import org.lansaza.lib.loader.data.ApkPresetPack
import org.lansaza.lib.loader.data.PresetPackHeaderEntry
import org.lansaza.lib.loader.widget.FilterHeaderView

class PresetPackCard(
    private val card: FilterHeaderView,
    private val onPresetPackRate: (ApkPresetPack) -> Unit,
    private val onPresetPackUninstall: (ApkPresetPack) -> Unit
) : LoaderCardModel<FilterHeaderView>(card) {

    override fun unbind() {
        super.unbind()
        card.setOnPresetPackRate(null)
        card.setOnPresetPackUninstall(null)
    }

    fun bind(value: PresetPackHeaderEntry) {
        card.bindPack(value.pack)
        card.setOnPresetPackRate(onPresetPackRate)
        card.setOnPresetPackUninstall(onPresetPackUninstall)
    }
}
