// Stand-in for the ad banner SDK wrapper (package "ads"), which no registry serves.
// No ad service is rebuilt: loading leaves the banner container empty, stopping clears it.
package ads

import android.view.ViewGroup

object BannerAds {

    fun load(container: ViewGroup) {}

    fun stop(container: ViewGroup) {
        container.removeAllViews()
    }
}
