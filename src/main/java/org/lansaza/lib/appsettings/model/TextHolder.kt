/*
 * Header row that shows only the entry's title in a plain TextView; clicks and unbinding do
 * nothing.
 */
package org.lansaza.lib.appsettings.model

import android.annotation.SuppressLint
import android.widget.TextView
import org.lansaza.lib.appsettings.data.AppSettingsEntry

class TextHolder(item: TextView) : AppSettingsViewHolder(item) {
    private val textView: TextView = item

    @SuppressLint("ResourceType")
    override fun bind(entry: AppSettingsEntry, defaultClickCallback: (AppSettingsEntry) -> Unit) {
        // The title is resolved with the view's context on every bind.
        getItemView().text = entry.getTitle(getItemView().context)
    }

    override fun unbind() {
    }

    override fun getItemView(): TextView {
        return textView
    }
}
