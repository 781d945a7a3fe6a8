/*
 * Keeps each setting under its own key in one preferences DataStore: recent fonts and filter
 * selections are joined into newline-separated strings, the scroll position is two ints. settings
 * maps every snapshot through fromPreferences, which fills defaults for missing keys, and the
 * writers store through putValue of SettingsBase.
 */
package org.lansaza.lib.fontpicker.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.lansaza.lib.SettingsBase

/**
 * The font picker's own settings: the selected filter of each filter group, the list position and
 * the recently picked font names (most recent first).
 */
class FontStore private constructor(context: Context) : SettingsBase(context.dataStore) {

    data class FontSettings(
        val fontFilterSelection: Map<String, String> = emptyMap(),
        val initialFirstVisibleItemIndex: Int = 0,
        val initialFirstVisibleItemScrollOffset: Int = 0,
        val recentFonts: List<String> = emptyList(),
    )

    val settings: Flow<FontSettings> = observe { fromPreferences(it) }

    /**
     * The LinkedHashSet keeps the stored order, most recent first, and drops repeated names.
     */
    suspend fun getRecentFonts(): Set<String> = settings.first().recentFonts.toCollection(LinkedHashSet())

    suspend fun saveRecentFonts(fonts: Set<String>) {
        // Only the first 20 names in the set's iteration order are kept, so callers must put the
        // newest first.
        putValue(recentFontsKey, fonts.take(MAX_RECENT_FONTS).joinToString(SEPARATOR))
    }

    suspend fun saveFilterSelection(selection: Map<String, String>) {
        // Each entry becomes a key=value line and is read back split at its first '=', so keys
        // must not contain '=', and neither part may contain a newline.
        putValue(filterSelectionKey, selection.entries.joinToString(SEPARATOR) { "${it.key}=${it.value}" })
    }

    suspend fun updatePaging(firstVisibleItemIndex: Int, firstVisibleItemScrollOffset: Int) {
        putValue(scrollIndexKey, firstVisibleItemIndex)
        putValue(scrollOffsetKey, firstVisibleItemScrollOffset)
    }

    companion object {
        private const val SEPARATOR = "\n"
        private const val MAX_RECENT_FONTS = 20

        /** One DataStore per file name in a process, so the delegate lives here. */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore("font_picker_settings")
        /**
         * Keys of the font_picker_settings store; renaming one leaves its stored value unread.
         */
        private val recentFontsKey = stringPreferencesKey("recent_fonts")
        private val filterSelectionKey = stringPreferencesKey("filter_selection")
        private val scrollIndexKey = intPreferencesKey("scroll_index")
        private val scrollOffsetKey = intPreferencesKey("scroll_offset")

        @JvmStatic
        fun create(context: Context) = FontStore(context.applicationContext)

        /**
         * Lines without '=' and empty names are dropped, so no stored text gives an empty map and
         * list.
         */
        @JvmStatic
        fun fromPreferences(preferences: Preferences): FontSettings = FontSettings(
            fontFilterSelection = preferences[filterSelectionKey].orEmpty().split(SEPARATOR)
                .filter { it.contains('=') }
                .associate { it.substringBefore('=') to it.substringAfter('=') },
            initialFirstVisibleItemIndex = preferences[scrollIndexKey] ?: 0,
            initialFirstVisibleItemScrollOffset = preferences[scrollOffsetKey] ?: 0,
            recentFonts = preferences[recentFontsKey].orEmpty().split(SEPARATOR).filter { it.isNotEmpty() },
        )
    }
}
