/*
 * Loads an ad into the card's ads container on bind and releases it on unbind. The entry's
 * contents are not read, so every ads card loads the same way.
 */
package org.lansaza.lib.loader.model

import android.widget.FrameLayout
import org.lansaza.ads.AdsViewHelper
import org.lansaza.lib.loader.data.AdsEntry
import org.lansaza.lib.loader.widget.LoaderCard
import res.AppResources

/**
 * Holder class for ads
 */
internal class AdsHolder(
    private val card: LoaderCard
) : LoaderCardModel<LoaderCard>(card) {
    override fun unbind() {
        val container = card.findViewById<FrameLayout>(AppResources.ViewIds.card_ads_container)
        AdsViewHelper.release(container)
    }

    fun bind(entry: AdsEntry) {
        val container = card.findViewById<FrameLayout>(AppResources.ViewIds.card_ads_container)
        AdsViewHelper.load(container)
    }
}
