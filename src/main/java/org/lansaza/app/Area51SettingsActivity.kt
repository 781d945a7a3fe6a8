package org.lansaza.app

import android.os.Bundle
import org.lansaza.app.settings.R
import org.lansaza.lib.appsettings.data.AppSettingsEntry

/**
 * Experimental settings screen opened from the app settings' Area 51 row (shown only when
 * BuildEnv.isExperimental()). This build has no experimental settings, so its list is empty.
 */
class Area51SettingsActivity : BaseSettingsActivity() {

    override val activityTag: String = "settings_area51"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.settings_area51))
    }

    override suspend fun getAppSettingsEntries(): List<AppSettingsEntry> = emptyList()
}
