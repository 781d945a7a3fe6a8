/*
 * Fills a card's action-button row with one MaterialButton per action in an ActionButtonsEntry and
 * forwards each tap as that action's key. bind rebuilds the row from scratch on every call and
 * hides it when there are no actions. unbind empties the row again so a recycled card holds no
 * stale buttons.
 */
package org.lansaza.lib.loader.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import org.lansaza.lib.extensions.dp
import org.lansaza.lib.loader.data.ActionButtonsEntry
import org.lansaza.lib.loader.widget.LoaderCard
import res.AppResources

/**
 * Holder class for a row of action buttons
 */
internal class ActionButtonsHolder(
    private val card: LoaderCard,
    private val onActionClick: (String) -> Unit
) : LoaderCardModel<LoaderCard>(card) {

    private fun dispatchButtonClick(action: ActionButtonsEntry.Action, view: View) {
        onActionClick.invoke(action.key())
    }

    override fun unbind() {
        super.unbind()
        card.findViewById<LinearLayout>(AppResources.ViewIds.header_action_buttons)
            .removeAllViews()
    }

    fun bind(entry: ActionButtonsEntry) {
        val actionButtons = card.findViewById<LinearLayout>(AppResources.ViewIds.header_action_buttons)
        // Clearing first keeps repeated binds from stacking buttons.
        actionButtons.removeAllViews()
        actionButtons.setVisibility(if (entry.actions().isEmpty()) View.GONE else View.VISIBLE)
        entry.actions().forEachIndexed { index, action ->
            val buttonView = LayoutInflater.from(card.context)
                .inflate(
                    AppResources.LayoutIds.k_loader_card_button,
                    card.findViewById<ViewGroup>(AppResources.ViewIds.header_action_buttons),
                    false
                ) as MaterialButton
            // Zero width plus a weight of 1/columns makes the buttons split the row; with 3
            // columns each weight is about 0.33.
            buttonView.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.weight = 1f / entry.columns()
                // Only the outer edges get 12dp: with three actions, index 0 gets the start margin
                // and index 2 the end margin, and a single action gets both.
                it.marginStart = (if (index == 0) 12.dp else 0.dp).toInt()
                it.marginEnd = (if (index + 1 == entry.actions().size) 12.dp else 0.dp).toInt()
            }
            buttonView.text = action.title()
            if (action.iconRes() != null) {
                buttonView.setIconResource(action.iconRes()!!)
            } else {
                buttonView.setIcon(null)
            }
            buttonView.setOnClickListener { view ->
                dispatchButtonClick(action, view)
            }
            card.findViewById<LinearLayout>(AppResources.ViewIds.header_action_buttons)
                .addView(buttonView)
        }
    }


}
