/*
 * Starts and stops a banner ad container with the activity lifecycle. On resume it shows and
 * starts ads unless the billing config reports a pro license. On pause it stops and hides them.
 * Subclasses can turn this off by overriding shouldShowAds. updateAdBanner finds the container by
 * id and only logs a warning when the layout has none.
 */
package org.lansaza.app

import android.widget.FrameLayout
import app.ads.banner.container.startAds
import app.ads.banner.container.stopAds
import org.lansaza.billing.R
import org.lansaza.config.BillingConfig
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.showOrHide
import org.lansaza.lib.extensions.tagFor

abstract class BannerAdActivity : BaseActivity() {

    override fun onPause() {
        // Ads are stopped before the superclass pause runs. onResume starts them only after the
        // superclass resume has run.
        if (shouldShowAds())
            updateAdBanner(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (shouldShowAds())
            updateAdBanner(!BillingConfig.get(this).isPro)
    }

    protected open fun shouldShowAds(): Boolean {
        return true
    }

    protected fun updateAdBanner(show: Boolean) {
        val ads: FrameLayout? = findViewById(R.id.ads)
        if (ads != null) {
            if (show) {
                ads.showOrHide(true)
                ads.startAds()
            } else {
                ads.stopAds()
                ads.showOrHide(false)
            }
        } else {
            // Without the container nothing is shown or stopped, so the warning is the only
            // effect.
            KLog.w(tagFor(), "Unable to start ads, banner container not available")
        }
    }
}
