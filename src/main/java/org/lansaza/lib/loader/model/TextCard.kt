/*
 * Shows a TextEntry in a loader card by setting card_text to the text the entry produces from the
 * card's context.
 */
package org.lansaza.lib.loader.model

import android.widget.TextView
import org.lansaza.lib.loader.data.TextEntry
import org.lansaza.lib.loader.widget.LoaderCard
import resources.AppResources.ViewIds

class TextCard(
    private val card: LoaderCard
) : LoaderCardModel<LoaderCard>(card) {

    fun bind(entry: TextEntry) {
        card.findViewById<TextView>(ViewIds.card_text).text = entry.text(card.context)
    }

}
