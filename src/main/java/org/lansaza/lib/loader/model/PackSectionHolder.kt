/*
 * Shows a PackList in a PackListCard through one PresetPackAdapter per holder; bind swaps in the
 * new packs and attaches the adapter.
 */
package org.lansaza.lib.loader.model

import org.lansaza.lib.loader.data.PackList
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.widget.PackListCard

internal class PackSectionHolder(
    private val card: PackListCard,
    click: (PresetPack) -> Unit
) : LoaderCardHolder<PackListCard>(card) {
    private val packAdapter = PresetPackAdapter(click)

    fun bind(value: PackList) {
        packAdapter.packs = value.packs
        card.adapter = packAdapter
    }
}
