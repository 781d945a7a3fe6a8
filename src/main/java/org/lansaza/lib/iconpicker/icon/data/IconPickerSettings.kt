/*
 * Stores the icon picker's scroll position, selected collection and two display flags in a
 * Preferences DataStore, with the instance obtained through the SingletonHolder companion. Writes
 * go through SettingsBase.putValue one key at a time. getSettings maps each preferences snapshot
 * through readSettings into an immutable Settings value. Boolean flags are saved as 1 or 0, and
 * keys that have never been written fall back to the Settings defaults.
 */
package org.lansaza.lib.iconpicker.icon.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import org.lansaza.lib.SettingsBase
import org.lansaza.lib.utils.SingletonHolder

class IconPickerSettings private constructor(context: Context) : SettingsBase(context.dataStore) {

    companion object : SingletonHolder<IconPickerSettings, Context>(::IconPickerSettings) {
        /**
         * The name given to preferencesDataStore picks the backing file, so renaming it would
         * leave previously saved values unread.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore("icon_picker_settings")
        private val scrollIndexKey = intPreferencesKey("scroll_index")
        private val scrollOffsetKey = intPreferencesKey("scroll_offset")
        private val collectionIdKey = stringPreferencesKey("scroll_collection_id")
        /**
         * These two keys are public because ComposableSingletons uses their names ("show_labels",
         * "compact_view") as option ids in the settings menu.
         */
        val showLabelsKey = intPreferencesKey("show_labels")
        val compactViewKey = intPreferencesKey("compact_view")

        data class Settings(
            val scrollIndex: Int = 0,
            val scrollOffset: Int = 0,
            val collectionId: String? = null,
            val showLabels: Boolean = false,
            val compactView: Boolean = false
        )

        // Boolean flags are stored as ints; any positive value means enabled
        private fun readSettings(preferences: Preferences): Settings {
            // Defaults come from a default-constructed Settings, so they are declared only once.
            // For example, if show_labels was never written, showLabels is false. A stored 0 also
            // gives false, while a stored 1 gives true.
            val defaultSettings = Settings()
            return Settings(
                scrollIndex = preferences[scrollIndexKey] ?: defaultSettings.scrollIndex,
                scrollOffset = preferences[scrollOffsetKey] ?: defaultSettings.scrollOffset,
                collectionId = preferences[collectionIdKey] ?: defaultSettings.collectionId,
                showLabels = preferences[showLabelsKey]?.let { it > 0 } ?: defaultSettings.showLabels,
                compactView = preferences[compactViewKey]?.let { it > 0 } ?: defaultSettings.compactView
            )
        }
    }

    fun getSettings(): Flow<Settings> =
        observe { prefs -> readSettings(prefs) }

    /**
     * collectionId is non-null here, so after the first save readSettings returns it instead of
     * the null default.
     */
    suspend fun saveScrollPosition(scrollIndex: Int, scrollOffset: Int, collectionId: String) {
        putValue(scrollIndexKey, scrollIndex)
        putValue(scrollOffsetKey, scrollOffset)
        putValue(collectionIdKey, collectionId)
    }

    suspend fun setShowLabels(showLabels: Boolean) {
        // Encodes the flag as 1 or 0 to match the "> 0" test in readSettings.
        putValue(showLabelsKey, if (showLabels) 1 else 0)
    }

    suspend fun setCompactView(compactView: Boolean) {
        putValue(compactViewKey, if (compactView) 1 else 0)
    }
}
