/*
 * Shows a FilterListEntry as a section header whose title comes from the entry and whose filter
 * row reports the entry's filter when tapped; onReset removes that listener so a recycled card
 * does not report a stale filter.
 */
package org.lansaza.lib.loader.model

import android.widget.LinearLayout
import org.lansaza.lib.loader.data.FilterListEntry
import org.lansaza.lib.loader.model.filter.PresetListEntryFilter
import org.lansaza.lib.loader.widget.SectionFilterHeaderCard
import res.R

/**
 * LoaderCardHolder for the FilterListEntry model, displaying a section filter header
 *
 * @param card SectionFilterHeaderCard which displays the header
 *
 * @see LoaderCardHolder
 */
internal class FilterCardHolder(
    private val card: SectionFilterHeaderCard,
    private val onFilterSelected: (filter: PresetListEntryFilter) -> Unit
) : LoaderCardHolder<SectionFilterHeaderCard>(card) {

    override fun onReset() {
        super.onReset()
        card.findViewById<LinearLayout>(R.id.card_section_filter)
            .setOnClickListener(null)
    }

    fun bind(value: FilterListEntry) {
        card.text = value.getTitle(card.context)
        // The listener captures this value, so each bind replaces the listener left by the
        // previous one.
        card.findViewById<LinearLayout>(R.id.card_section_filter).setOnClickListener {
            onFilterSelected(value.filter)
        }
    }

}
