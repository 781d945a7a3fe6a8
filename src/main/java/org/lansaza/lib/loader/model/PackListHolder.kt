/*
 * Shows a PresetPackList in a PackRecyclerView through one adapter reused across binds; bind
 * replaces its packs, which refreshes all rows, then attaches it.
 */
package org.lansaza.lib.loader.model

import org.lansaza.lib.loader.data.DataRecord
import org.lansaza.lib.loader.data.PresetPackList
import org.lansaza.lib.loader.widget.PackRecyclerView

internal class PackListHolder(
    private val card: PackRecyclerView,
    click: (DataRecord) -> Unit
) : LoaderCardModel<PackRecyclerView>(card) {

    private val adapter = PackAdapter(click)

    fun bind(value: PresetPackList) {
        adapter.packs = value.packs()
        card.setAdapter(adapter)
    }
}
