/*
 * Stores the loader list's display options in a DataStore named "loader_settings" and exposes them
 * as a flow of typed Settings. The companion's SingletonHolder is given the private constructor,
 * so instances come only through it. Each stored string is parsed back into its enum, with
 * defaults from Settings.
 */
package org.lansaza.lib.loader

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import org.lansaza.lib.DataStoreSettings
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.utils.SingletonHolder

class LoaderListSettings private constructor(context: Context) :
    DataStoreSettings(context, "loader_settings") {

    companion object :
        SingletonHolder<LoaderListSettings, Context>(::LoaderListSettings) {

        val previewBgStyleKey = stringPreferencesKey("preview_bg_style")
        val listViewStyleKey = stringPreferencesKey("list_view_style")

        data class Settings(
            val previewBGStyle: PreviewBGStyle = PreviewBGStyle.SYSTEM_BACKGROUND,
            val listViewStyle: LoaderListViewStyle = LoaderListViewStyle.NORMAL
        )
    }

    /**
     * A missing key or a stored string that names no constant falls back to the default; e.g. an
     * unknown preview_bg_style makes valueOf throw, the catch yields null, and the elvis picks
     * SYSTEM_BACKGROUND.
     */
    suspend fun getSettingsFlow(): Flow<Settings> = transformPreferences { prefs ->
        val defaults = Settings()
        val previewBGStyle = prefs[previewBgStyleKey]?.let { prefValue ->
            try {
                PreviewBGStyle.valueOf(prefValue)
            } catch (ignored: IllegalArgumentException) {
                null
            }
        } ?: defaults.previewBGStyle

        val listViewStyle = prefs[listViewStyleKey]?.let { prefValue ->
            try {
                LoaderListViewStyle.valueOf(prefValue)
            } catch (ignored: IllegalArgumentException) {
                null
            }
        } ?: defaults.listViewStyle


        Settings(previewBGStyle = previewBGStyle, listViewStyle = listViewStyle)
    }

}
