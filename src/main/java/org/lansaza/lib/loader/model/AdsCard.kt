/*
 * Binds a native ad entry into a loader card: bind wires the remove-ads button to the supplied
 * callback and asks AdsViewHelper to show the entry's ad as a native loader ad, and unbind asks
 * AdsViewHelper to hide ads on the same card.
 */
package org.lansaza.lib.loader.model

import android.view.View
import org.lansaza.ads.AdsViewHelper
import org.lansaza.ads.AdsViewHelperInterface
import org.lansaza.lib.extensions.logBind
import org.lansaza.lib.loader.data.NativeAdsEntry
import org.lansaza.lib.loader.widget.LoaderCard
import resources.AppResources.ViewIds

class AdsCard(
    private val card: LoaderCard,
    private val onRemoveAdsClick: () -> Unit,
) : LoaderCardModel<LoaderCard>(card) {

    private var unbound = false

    override fun unbind() {
        unbound = true
        AdsViewHelper.hideAds(card)
    }

    fun bind(entry: NativeAdsEntry) {
        logBind()
        card.findViewById<View>(ViewIds.ad_remove_ads).setOnClickListener {
            onRemoveAdsClick()
        }
        AdsViewHelper.showAds(
            card, AdsViewHelperInterface.AdsViewConfig(
                type = AdsViewHelperInterface.AdsViewType.NATIVE_LOADER,
                ad = entry.ad
            )
        )
    }
}
