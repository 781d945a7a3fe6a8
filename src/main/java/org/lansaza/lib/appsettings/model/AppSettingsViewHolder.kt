/*
 * Base holder for settings rows: subclasses fill the row in bind and release per-entry state in
 * unbind, which the adapter calls on recycling.
 */
package org.lansaza.lib.appsettings.model

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.appsettings.data.AppSettingsEntry

/**
 * Abstract view holder
 */
abstract class AppSettingsViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    open fun getItemView(): View {
        return itemView
    }

    abstract fun bind(entry: AppSettingsEntry, defaultClickCallback: (AppSettingsEntry) -> Unit)

    abstract fun unbind()
}
