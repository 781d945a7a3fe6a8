/*
 * Shows the current space with edit and switch actions, and each callback receives the entry's
 * spaceId. unbind runs the base unbind, removes all three click listeners and clears the card.
 */
package org.lansaza.lib.loader.model

import android.view.View
import android.widget.TextView
import org.lansaza.lib.loader.data.CurrentSpaceEntry
import org.lansaza.lib.loader.widget.LoaderCard
import resources.AppResources.ViewIds

class SpaceCard(
    private val card: LoaderCard,
    private val onEditCurrentSpace: (spaceId: String) -> Unit,
    private val onChangeCurrentSpace: (spaceId: String) -> Unit
) : LoaderCardModel<LoaderCard>(card) {

    override fun unbind() {
        super.unbind()
        card.findViewById<View>(ViewIds.card_entry_edit).setOnClickListener(null)
        card.findViewById<View>(ViewIds.card_entry_switch).setOnClickListener(null)
        card.setOnClickListener(null)
        card.clear()
    }

    /**
     * Tapping the card body and tapping the edit button both call onEditCurrentSpace; the switch
     * button calls onChangeCurrentSpace.
     */
    fun bind(entry: CurrentSpaceEntry) {
        card.findViewById<TextView>(ViewIds.card_entry_title).text = entry.space.title

        // Handle edit button click
        card.findViewById<View>(ViewIds.card_entry_edit).setOnClickListener {
            onEditCurrentSpace(entry.spaceId)
        }

        // Handle switch button click
        card.findViewById<View>(ViewIds.card_entry_switch).setOnClickListener {
            onChangeCurrentSpace(entry.spaceId)
        }

        // Handle card click
        card.setOnClickListener {
            // This listener is set whatever the editable flag is, so a tap on the card body still
            // reaches onEditCurrentSpace when the edit button below is hidden.
            onEditCurrentSpace(entry.spaceId)
        }

        // Hide edit button for non-editable spaces
        card.findViewById<View>(ViewIds.card_entry_edit).visibility = if (entry.space.editable) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
