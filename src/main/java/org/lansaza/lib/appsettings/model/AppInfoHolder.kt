/*
 * Shows the app's version name and whether it runs as licensed or free; bind reads both from the
 * view's context on every call and uses neither the entry nor the click callback.
 */
package org.lansaza.lib.appsettings.model

import android.view.View
import android.widget.TextView
import org.lansaza.config.BillingConfig
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.extensions.getVersionName
import res.R

class AppInfoHolder(item: View) : AppSettingsViewHolder(item) {
    private val appInfoView: View = item

    override fun bind(entry: AppSettingsEntry, defaultClickCallback: (AppSettingsEntry) -> Unit) {
        itemView.apply {
            findViewById<TextView>(R.id.settings_app_info_release).text = itemView.context.getVersionName()
            // The licence flag picks one of two string resources: licensed shows the pro label,
            // otherwise the free label.
            findViewById<TextView>(R.id.settings_app_info_free).setText(
                if (BillingConfig.get(itemView.context).isLicensed) {
                    R.string.loader_item_pro
                } else {
                    R.string.loader_item_free
                }
            )
        }
    }

    override fun unbind() {
    }

    override fun getItemView(): View {
        return appInfoView
    }
}
