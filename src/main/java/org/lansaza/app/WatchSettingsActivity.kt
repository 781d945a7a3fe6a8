package org.lansaza.app

import android.os.Bundle
import org.lansaza.app.settings.R
import org.lansaza.lib.appsettings.data.AppSettingsEntry

/**
 * Watch settings screen opened from the app settings' watch row (shown only in the watch
 * variant). The lock-screen build has no watch settings, so its list is empty.
 */
class WatchSettingsActivity : BaseSettingsActivity() {

    override val activityTag: String = "settings_watch"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.settings_watch))
    }

    override suspend fun getAppSettingsEntries(): List<AppSettingsEntry> = emptyList()
}
