/*
 * Binds one DataElement to a filter card: divider, text, header, a filter action, an expand action
 * and a filter-count badge. Taps are forwarded as the bound entry to filterAction or expandAction.
 * unbind removes both listeners so a recycled card no longer refers to the old entry.
 */
package org.lansaza.lib.loader.model

import android.view.View
import android.widget.TextView
import org.lansaza.lib.extensions.fadeVisibility
import org.lansaza.lib.loader.data.DataElement
import org.lansaza.lib.loader.widget.LoaderCard
import res.AppResources

internal class ExpandableFilterHolder(
    private val card: LoaderCard,
    val filterAction: (DataElement) -> Unit,
    val expandAction: (DataElement) -> Unit
) : LoaderCardModel<LoaderCard>(card) {

    fun dispatchFilter(entry: DataElement, view: View) {
        filterAction.invoke(entry)
    }

    private fun dispatchExpand(entry: DataElement, view: View) {
        expandAction.invoke(entry)
    }

    override fun unbind() {
        super.unbind()
        card.findViewById<View>(AppResources.ViewIds.card_action)
            .setOnClickListener(null)
        card.findViewById<View>(AppResources.ViewIds.card_expand)
            .setOnClickListener(null)
    }

    fun bind(entry: DataElement) {
        card.findViewById<View>(AppResources.ViewIds.card_divider)
            .setVisibility(if (entry.hasDivider()) View.VISIBLE else View.GONE)

        card.findViewById<TextView>(AppResources.ViewIds.card_text)
            .setText(entry.text(card.context))

        card.findViewById<TextView>(AppResources.ViewIds.card_header)
            .setText(entry.header())

        card.findViewById<View>(AppResources.ViewIds.card_action)
            .setOnClickListener { view ->
                dispatchFilter(entry, view)
            }

        card.findViewById<View>(AppResources.ViewIds.card_expand)
            .setOnClickListener { view ->
                dispatchExpand(entry, view)
            }

        // The expand control fades in only when the entry can expand.
        card.findViewById<View>(AppResources.ViewIds.card_expand)
            .fadeVisibility(entry.canExpand())

        // The badge shows only for a count above zero; with a count of 0 it fades out, although
        // its text is still set to "0" below.
        card.findViewById<View>(AppResources.ViewIds.card_filter_quantity)
            .fadeVisibility(entry.filterCount() > 0)

        card.findViewById<TextView>(AppResources.ViewIds.card_filter_quantity)
            .setText("${entry.filterCount()}")

    }

}
