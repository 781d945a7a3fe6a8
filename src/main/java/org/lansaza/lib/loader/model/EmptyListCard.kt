/*
 * Fills an empty-list placeholder card from an EmptyListItemEntry, using its drawable and string
 * resource ids for the icon, title and description; each bind overwrites all three views.
 */
package org.lansaza.lib.loader.model

import android.widget.ImageView
import android.widget.TextView
import org.lansaza.lib.loader.data.EmptyListItemEntry
import org.lansaza.lib.loader.widget.LoaderCard
import resources.AppResources.ViewIds

class EmptyListCard(private val card: LoaderCard) : LoaderCardModel<LoaderCard>(card) {

    fun bind(value: EmptyListItemEntry) {
        card.findViewById<ImageView>(ViewIds.empty_list_card_icon).setImageResource(value.drawableResValue)
        card.findViewById<TextView>(ViewIds.empty_list_card_title).setText(value.titleResValue)
        card.findViewById<TextView>(ViewIds.empty_list_card_desc).setText(value.textResValue)
    }
}
