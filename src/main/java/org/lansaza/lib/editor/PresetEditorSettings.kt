/*
 * Keeps editor preview and export settings in a DataStore named editor_settings, with one shared
 * instance created through the SingletonHolder companion. load maps the stored preferences to a
 * Settings value on every change, while the overwrite flag is read once per call and each setter
 * writes a single key.
 */
package org.lansaza.lib.editor

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.lansaza.lib.DataStoreSettings
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.utils.SingletonHolder

class PresetEditorSettings private constructor(context: Context) : DataStoreSettings(context, "editor_settings") {

    companion object : SingletonHolder<PresetEditorSettings, Context>(::PresetEditorSettings) {
        data class Settings(
            val previewBGStyle: PreviewBGStyle = PreviewBGStyle.SYSTEM_BACKGROUND,
            val exportMode: String? = null,
        )

        /**
         * Holds a PreviewBGStyle constant name, read back in load by matching against the enum's
         * names.
         */
        val previewBgStyleKey: Preferences.Key<String> = stringPreferencesKey("preview_bg_style")

        val exportModeKey: Preferences.Key<String> = stringPreferencesKey("export_mode")

        /**
         * Absent until setOverwrite is called, which getOverwrite reports as null.
         */
        val overwriteKey: Preferences.Key<Boolean> = booleanPreferencesKey("export_overwrite")

    }

    /** The stored settings, again on every change; the export mode is null until one is stored. */
    suspend fun load(): Flow<Settings> = transformPreferences { prefs ->
        val previewBGStyle = prefs[previewBgStyleKey]?.let { value ->
            PreviewBGStyle.values().firstOrNull { it.name == value }
        } ?: Settings().previewBGStyle
        // A missing style name, or one matching no PreviewBGStyle constant, falls back to
        // SYSTEM_BACKGROUND, the Settings default.
        Settings(previewBGStyle = previewBGStyle, exportMode = prefs[exportModeKey])
    }

    suspend fun setExportMode(exportMode: String) = put(exportModeKey, exportMode)

    /** Whether an export replaces a preset of the same name; null while the user has not chosen. */
    suspend fun getOverwrite(): Boolean? = transformPreferences { it[overwriteKey] }.first()

    suspend fun setOverwrite(overwrite: Boolean) = put(overwriteKey, overwrite)
}
