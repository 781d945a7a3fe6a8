/*
 * Builds a horizontal row of action buttons inside a card, inflating one MaterialButton per entry
 * button and reporting the button's identifier through onActionClick when it is tapped. Both
 * onReset and bindActions empty the button container first, so a recycled or rebound holder never
 * keeps buttons from an earlier entry.
 */
package org.lansaza.lib.loader.model

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.loader.data.ActionHeaderEntry
import org.lansaza.lib.loader.widget.LoaderCard
import res.R

internal class ActionRowHolder(
    private val card: LoaderCard,
    private val onActionClick: (String) -> Unit
) : LoaderCardHolder<LoaderCard>(card) {

    override fun onReset() {
        super.onReset()
        card.findViewById<LinearLayout>(R.id.header_action_buttons).removeAllViews()
    }

    fun bindActions(entry: ActionHeaderEntry) {
        val buttonsContainer = card.findViewById<LinearLayout>(R.id.header_action_buttons)
        buttonsContainer.removeAllViews()
        // An entry with no buttons collapses the container entirely, so an empty row takes no
        // space.
        buttonsContainer.visibility = if (entry.buttons.isEmpty()) View.GONE else View.VISIBLE

        entry.buttons.forEachIndexed { index, buttonData ->
            val button = LayoutInflater.from(card.context)
                .inflate(
                    R.layout.k_loader_card_button,
                    card.findViewById<LinearLayout>(R.id.header_action_buttons),
                    false
                ) as MaterialButton

            // Width 0 with a weight lets the LinearLayout share the row; for example, spans 4
            // gives each button a weight of 0.25.
            button.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).also {
                it.weight = 1f / entry.spans
                // Only the first button gets a 12dp start margin and only the last gets a 12dp end
                // margin, so the row is inset at its outer edges only; a single button gets both.
                it.marginStart =
                    (if (index == 0) 12.dpToPx() else 0.dpToPx()).toInt()
                it.marginEnd =
                    (if (index + 1 == entry.buttons.size) 12.dpToPx() else 0.dpToPx()).toInt()
            }
            button.setText(buttonData.titleResId)
            val iconResId = buttonData.iconResId
            if (iconResId != null) {
                button.setIconResource(iconResId)
            } else {
                // The icon is cleared explicitly so that a button without an icon resource shows
                // none.
                button.icon = null
            }
            // Each listener captures its own identifier, so a tap reports the button that was
            // pressed.
            button.setOnClickListener { onActionClick(buttonData.identifier) }

            card.findViewById<LinearLayout>(R.id.header_action_buttons).addView(button)
        }
    }
}
