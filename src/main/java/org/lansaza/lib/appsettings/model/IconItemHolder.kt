/*
 * Fills an IconListItem row from an entry: title, summary, switch or radio control, checked state,
 * icon or progress spinner, and enabled state. A tap runs the entry's onClick or else the adapter
 * default.
 */
package org.lansaza.lib.appsettings.model

import android.view.View
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.widget.IconListItem
import res.R

class IconItemHolder(
    item: IconListItem,
    private val entryType: AppSettingsEntryType
) : AppSettingsViewHolder(item) {
    private val iconItem: IconListItem = item

    override fun bind(entry: AppSettingsEntry, defaultClickCallback: (AppSettingsEntry) -> Unit) {
        getItemView().apply {
            title = entry.getTitle(context)
            val iconColor = context.getThemeColor(android.R.attr.textColorPrimary)
            text = entry.getSummary(context)
            // An empty summary turns the text part off.
            textEnabled = text.isNotEmpty()
            setOnClickListener { handleClick(entry, defaultClickCallback, it) }
            setSwitch(entryType == AppSettingsEntryType.SETTINGS_SWITCH)
            setRadioButton(entry.isRadioButton())
            // Checked if the entry says so; otherwise only a switch whose value is Boolean true is
            // checked, so a switch holding the String "true" stays unchecked.
            isChecked = if (entry.isChecked()) true else entryType == AppSettingsEntryType.SETTINGS_SWITCH && (entry.value as? Boolean) == true
            leftControlVisibility = if (entry.isLeftControlHidden()) View.GONE else View.VISIBLE
            // While loading, the icon is cleared and a spinner in the primary text colour shows
            // instead.
            if (entry.isLoading()) {
                setProgressColor(iconColor)
                setIcon(null)
                showProgressBar = true
            } else {
                showProgressBar = false
                setIcon(entry.icon, iconColor, R.dimen.k_default_icon_size)
            }
            // One enabled flag drives clickability, focus and content appearance together.
            isClickable = entry.isEnabled()
            isFocusable = entry.isEnabled()
            setContentEnabled(entry.isEnabled())
        }
    }

    private fun handleClick(
        entry: AppSettingsEntry,
        defaultClickCallback: (AppSettingsEntry) -> Unit,
        view: View
    ) {
        (entry.onClick ?: defaultClickCallback).invoke(entry)
    }

    override fun unbind() {
        // Dropping the listener stops a recycled row from running the previous entry's click.
        getItemView().setOnClickListener(null)
    }

    override fun getItemView(): IconListItem {
        return iconItem
    }
}
