/*
 * Click listener bound to one AdsCard. Each click passes that card and the clicked view to the
 * static AdsCard.onRemoveAdsButtonClick.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

public final class ViewClickListener implements View.OnClickListener {
    public final AdsCard owner;

    public ViewClickListener(AdsCard owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        AdsCard.onRemoveAdsButtonClick(this.owner, view);
    }
}
