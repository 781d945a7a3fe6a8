/*
 * Exposes the loader's display preferences, a preview background style and a list view style, as a
 * Flow of Settings read from a DataStore named loader_settings. Styles are stored as enum constant
 * names and mapped back by readSettings.
 */
package org.lansaza.lib.loader

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import org.lansaza.lib.SettingsBase
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.utils.SingletonHolder

class LoaderSettings private constructor(context: Context) : SettingsBase(context.dataStore) {

    /**
     * Each preferences snapshot is turned into Settings by readSettings, so subscribers see the
     * defaults until a value is written.
     */
    suspend fun getSettingsFlow(): Flow<Settings> {
        return observe { preferences ->
            readSettings(preferences)
        }
    }

    companion object : SingletonHolder<LoaderSettings, Context>(::LoaderSettings) {

        data class Settings(
            val previewBGStyle: PreviewBGStyle = PreviewBGStyle.SYSTEM_BACKGROUND,
            val listViewStyle: LoaderListViewStyle = LoaderListViewStyle.NORMAL,
        )

        /**
         * The delegate gives a single DataStore per process for this name, shared by every use of
         * the property.
         */
        private val Context.dataStore by preferencesDataStore(name = "loader_settings")

        val previewBgStyleKey = stringPreferencesKey("preview_bg_style")
        val listViewStyleKey = stringPreferencesKey("list_view_style")

        private fun readSettings(preferences: Preferences): Settings {
            val defaults = Settings()
            // Unknown stored values fall back to the defaults
            val previewBGStyle = preferences[previewBgStyleKey]?.let {
                try {
                    PreviewBGStyle.valueOf(it)
                } catch (e: IllegalArgumentException) {
                    null
                }
            } ?: defaults.previewBGStyle
            /**
             * The same rule applies here: a missing or unrecognized name gives
             * LoaderListViewStyle.NORMAL.
             */
            val listViewStyle = preferences[listViewStyleKey]?.let {
                try {
                    LoaderListViewStyle.valueOf(it)
                } catch (e: IllegalArgumentException) {
                    null
                }
            } ?: defaults.listViewStyle
            return Settings(previewBGStyle, listViewStyle)
        }

    }
}
