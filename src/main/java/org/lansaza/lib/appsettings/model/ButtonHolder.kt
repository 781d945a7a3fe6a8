/*
 * Shows an entry as a button with its title and optional left icon; a tap runs the entry's own
 * onClick or else the adapter's default callback.
 */
package org.lansaza.lib.appsettings.model

import android.view.View
import android.widget.Button
import org.lansaza.lib.appsettings.data.AppSettingsEntry

class ButtonHolder(item: Button) : AppSettingsViewHolder(item) {
    private val buttonView: Button = item

    override fun bind(entry: AppSettingsEntry, defaultClickCallback: (AppSettingsEntry) -> Unit) {
        // Resource id 0 means no drawable, so a null icon leaves the button without one.
        getItemView().setCompoundDrawablesWithIntrinsicBounds(entry.icon ?: 0, 0, 0, 0)
        getItemView().text = entry.getTitle(getItemView().context)
        getItemView().setOnClickListener { handleClick(entry, defaultClickCallback, it) }
    }

    private fun handleClick(
        entry: AppSettingsEntry,
        defaultClickCallback: (AppSettingsEntry) -> Unit,
        view: View
    ) {
        (entry.onClick ?: defaultClickCallback).invoke(entry)
    }

    override fun unbind() {
    }

    override fun getItemView(): Button {
        return buttonView
    }
}
