/*
 * Builds a debug settings screen with five switch entries, each flagged as debug. Each switch's
 * value is read from the config client under the entry's own key. Edits go back through the base
 * class, which saves them and rebuilds this list.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.app.settings.R
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType

class DebugSettingsActivity : BaseSettingsActivity() {

    override val activityTag: String = "settings_widget"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate, which has already set the layout.
        setToolBarTitle(getString(R.string.preset_variant_widget_name))
    }

    /**
     * Called again on every refresh, so each switch re-reads its stored boolean and shows values
     * saved through saveEntryValue.
     */
    override suspend fun getAppSettingsEntries(): List<AppSettingsEntry> {
        return listOf(
            AppSettingsEntry.create("settings_debug_low_memory", AppSettingsEntryType.SETTINGS_SWITCH) {
                setTitle("Always free memory")
                setSummary("Always consider a low memory situation")
                // Reads the boolean stored under this entry's key. A switch change is written back
                // under the same key by the base class's saveEntryValue.
                setValue(configClient.getBoolean(key))
                setDebug(true)
            },
            AppSettingsEntry.create("settings_always_foreground", AppSettingsEntryType.SETTINGS_SWITCH) {
                setTitle("Always foreground")
                setSummary("Always run in foreground even when not needed")
                setValue(configClient.getBoolean(key))
                setDebug(true)
            },
            AppSettingsEntry.create("settings_debug_always_intro", AppSettingsEntryType.SETTINGS_SWITCH) {
                setTitle("Persistent intro")
                setSummary("Always show intro slides regardless of what is stored")
                setValue(configClient.getBoolean(key))
                setDebug(true)
            },
            AppSettingsEntry.create("settings_debug_is_not_pro", AppSettingsEntryType.SETTINGS_SWITCH) {
                setTitle("Check for PRO")
                setSummary("Show ads and pro stuff if pro key is not detected")
                setValue(configClient.getBoolean(key))
                setDebug(true)
            },
            AppSettingsEntry.create("settings_debug_always_kgeocode", AppSettingsEntryType.SETTINGS_SWITCH) {
                setTitle("Online geocoder")
                setSummary("Ignore system geocoder use krocks one instead")
                setValue(configClient.getBoolean(key))
                setDebug(true)
            },
        )
    }

}
