/*
 * Shows the widget settings screen as two entries, orientation and size mode, in that order. Each
 * shows a title, description and icon, plus its current value read from configClient as an enum
 * for the entry's key. Neither entry sets a click handler here. The activity tag and toolbar title
 * are its only other setup.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.app.resources.R
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.options.WidgetOrientation
import org.lansaza.lib.options.WidgetSizeMode

class WidgetSettingsActivity : BaseSettingsActivity() {

    override val activityTag: String
        get() = "settings_widget"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.preset_variant_widget_name))
    }

    /**
     * The list is built inside a suspend function, so reading the values from configClient may
     * suspend.
     */
    override suspend fun getAppSettingsEntries() = listOf(
        AppSettingsEntry.create("settings_widgetorientation") {
            setTitle(R.string.settings_widgetorientation)
            setDescription(R.string.settings_widgetorientation_desc)
            setValue(configClient.getEnum(key, WidgetOrientation::class))
            setIcon(R.drawable.ic_settings_icon_widget_orientation)
        },
        AppSettingsEntry.create("settings_widgetsize") {
            setTitle(R.string.settings_widgetsize)
            setDescription(R.string.settings_widgetsize_desc)
            setValue(configClient.getEnum(key, WidgetSizeMode::class))
            setIcon(R.drawable.ic_settings_icon_widget_size_mode)
        }
    )
}
