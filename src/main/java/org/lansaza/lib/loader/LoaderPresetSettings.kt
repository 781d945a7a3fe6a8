/*
 * Exposes the loader's preset preferences, a discover-section flag and the recent and favourite
 * URI lists, as a Flow of Settings read from a DataStore named loader_preset_settings. Each
 * preferences snapshot passes through readPreset, which applies the defaults for missing keys.
 */
package org.lansaza.lib.loader

import android.content.Context
import android.net.Uri
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import org.lansaza.lib.SettingsBase
import org.lansaza.lib.utils.SingletonHolder

class LoaderPresetSettings private constructor(context: Context) : SettingsBase(context.dataStore) {

    /**
     * Each snapshot of the store is mapped by readPreset, so a key that was never written shows up
     * as its default value.
     */
    fun getPresetFlow(): Flow<Settings> {
        return observe { preferences ->
            readPreset(preferences)
        }
    }

    companion object : SingletonHolder<LoaderPresetSettings, Context>(::LoaderPresetSettings) {

        data class Settings(
            val shouldShowDiscoverSection: Boolean = true,
            val recentUriList: HashSet<Uri> = hashSetOf(),
            val faveUriSet: HashSet<Uri> = hashSetOf(),
        )

        /**
         * The delegate gives a single DataStore per process for this name, shared by every use of
         * the property.
         */
        private val Context.dataStore by preferencesDataStore(name = "loader_preset_settings")

        val lastFilterKey = stringPreferencesKey("last_main_filter")
        val recentListKey = stringSetPreferencesKey("recent_list")
        val faveListKey = stringSetPreferencesKey("fave_list")
        val archiveListKey = stringSetPreferencesKey("archive_list")
        val showDiscoverKey = booleanPreferencesKey("show_discover")

        private fun readPreset(preferences: Preferences): Settings {
            val defaults = Settings()
            // Keep at most the last 100 entries of each list
            return Settings(
                preferences[showDiscoverKey] ?: defaults.shouldShowDiscoverSection,
                preferences[recentListKey]?.map { Uri.parse(it) }
                    ?.takeLast(100)?.toHashSet() ?: defaults.recentUriList,
                preferences[faveListKey]?.map { Uri.parse(it) }
                    ?.takeLast(100)?.toHashSet() ?: defaults.faveUriSet,
            )
        }
    }

}
