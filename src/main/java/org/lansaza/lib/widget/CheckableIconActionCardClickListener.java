/*
 * Forwards each view click to the held CheckableIconActionCard's onCardClick, along with the
 * clicked view.
 */
package org.lansaza.lib.widget;

import android.view.View;

public final class CheckableIconActionCardClickListener implements View.OnClickListener {
    /**
     * Set at construction, so every click reaches this one card.
     */
    public final CheckableIconActionCard card;

    public CheckableIconActionCardClickListener(CheckableIconActionCard checkableIconActionCard) {
        this.card = checkableIconActionCard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.card.onCardClick(view);
    }
}
