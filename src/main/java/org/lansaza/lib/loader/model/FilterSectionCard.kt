/*
 * Binds a DataPreset to a section header: bind shows the preset's title and makes the filter view
 * report the preset's filter to onFilterSelected, and unbind removes that click listener after the
 * base unbind.
 */
package org.lansaza.lib.loader.model

import android.view.View
import org.lansaza.lib.loader.data.DataPreset
import org.lansaza.lib.loader.model.filter.ListFilter
import org.lansaza.lib.loader.widget.SectionHeaderView
import resources.AppResources.ViewIds

class FilterSectionCard(
    private val card: SectionHeaderView,
    private val onFilterSelected: (ListFilter) -> Unit
) : LoaderCardModel<SectionHeaderView>(card) {

    override fun unbind() {
        super.unbind()
        card.findViewById<View>(ViewIds.card_section_filter).setOnClickListener(null)
    }

    fun bind(value: DataPreset) {
        card.text = value.title(card.context)
        card.findViewById<View>(ViewIds.card_section_filter).setOnClickListener {
            onFilterSelected(value.filter)
        }
    }
}
