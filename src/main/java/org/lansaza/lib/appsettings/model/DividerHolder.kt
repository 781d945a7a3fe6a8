/*
 * Holds a row with no bound content; bind only makes the whole row clickable, running the entry's
 * onClick or else the default callback.
 */
package org.lansaza.lib.appsettings.model

import android.view.View
import org.lansaza.lib.appsettings.data.AppSettingsEntry

class DividerHolder(item: View) : AppSettingsViewHolder(item) {
    private val dividerView: View = item

    override fun bind(entry: AppSettingsEntry, defaultClickCallback: (AppSettingsEntry) -> Unit) {
        // The listener captures this bind's entry and is replaced on the next bind; unbind leaves
        // it in place.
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

    override fun getItemView(): View {
        return dividerView
    }
}
