/*
 * Shows or hides an ad banner in the layout's ads container, following the activity lifecycle. On
 * resume, when isAdsEnabled is true, the banner is shown and loaded only if the billing config's
 * shouldCheckLicense returns true; otherwise it is stopped and hidden. On pause it is stopped and
 * hidden before the superclass pause runs. Subclasses override isAdsEnabled to opt out of both
 * steps.
 */
package org.lansaza.app

import android.widget.FrameLayout
import ads.BannerAds
import org.lansaza.billing.AdResources
import org.lansaza.config.BillingConfig
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.extensions.showOrHide

/**
 * Activity that supports Ads
 */
abstract class BaseAdsActivity : CallbackActivity() {

    /**
     * Shows or hides the ads banner
     */
    protected fun setAdsVisible(visible: Boolean) {
        val banner: FrameLayout? = findViewById(AdResources.id.ads)
        // A layout without the ads container only logs an error, and nothing is shown, loaded or
        // stopped.
        if (banner == null) {
            KLog.error(getTag(this), "Unable to start ads, banner container not available")
            return
        }
        if (visible) {
            banner.showOrHide(true)
            BannerAds.load(banner)
        } else {
            BannerAds.stop(banner)
            banner.showOrHide(false)
        }

    }

    /**
     * @return true (default) if the banner should be shown
     */
    protected open fun isAdsEnabled(): Boolean {
        return true
    }

    override fun onPause() {
        if (isAdsEnabled()) {
            setAdsVisible(false)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (isAdsEnabled()) {
            setAdsVisible(BillingConfig.getInstance(this).shouldCheckLicense())
        }
    }
}
