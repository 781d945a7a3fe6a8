/*
 * Persists the pack picker's state in a preferences DataStore. Each filter's chosen value is
 * stored as JSON under a "filter_"-prefixed key, the list's scroll position as two ints, and the
 * taken Iconify pack ids as a string set. getSettings rebuilds all of this into one Settings value
 * whenever the store emits. The suspend writers each update their own keys through SettingsBase.
 * Callers obtain the instance through the SingletonHolder companion, passing a Context.
 */
package org.lansaza.lib.iconpicker.pack.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.lansaza.lib.SettingsBase
import org.lansaza.lib.iconpicker.pack.ui.IconPackPickerUIFilterValue
import org.lansaza.lib.utils.SingletonHolder

/**
 * What the icon pack picker keeps between openings: the chosen filter values, the list position
 * and the packs already taken (which the default sort puts first).
 */
class IconPackRepository private constructor(context: Context) : SettingsBase(context.dataStore) {

    sealed class State {
        data class Settings(
            val filterValues: Map<String, IconPackPickerUIFilterValue?> = emptyMap(),
            val initialFirstVisibleItemIndex: Int = 0,
            val initialFirstVisibleItemScrollOffset: Int = 0,
        ) : State()
    }

    /**
     * Filter ids come from scanning every stored key for the prefix, so a key "filter_Source"
     * yields id "Source". A stored text "null" parses through Gson to a null value, which stands
     * for the filter's default.
     */
    fun getSettings(): Flow<State.Settings> = observe { prefs ->
        State.Settings(
            filterValues = prefs.asMap().keys
                .filter { it.name.startsWith(FILTER_PREFIX) }
                .associate { key ->
                    key.name.removePrefix(FILTER_PREFIX) to
                        (prefs[stringPreferencesKey(key.name)]?.let { gson.fromJson(it, IconPackPickerUIFilterValue::class.java) })
                },
            initialFirstVisibleItemIndex = prefs[scrollIndexKey] ?: 0,
            initialFirstVisibleItemScrollOffset = prefs[scrollOffsetKey] ?: 0,
        )
    }

    /**
     * getSettings hands these back as the initial index and offset, each 0 until saved.
     */
    suspend fun saveScrollPosition(index: Int, offset: Int) {
        putValue(scrollIndexKey, index)
        putValue(scrollOffsetKey, offset)
    }

    /** A null value stores the filter's default (an empty text). */
    suspend fun setFilter(filterId: String, value: IconPackPickerUIFilterValue?) {
        // Writing the text "null" instead of removing the key keeps the filter id listed by
        // getSettings, where it reads back as null.
        putValue(stringPreferencesKey(FILTER_PREFIX + filterId), value?.let { gson.toJson(it) } ?: "null")
    }

    /** Marks the Iconify pack [packId] as taken. */
    suspend fun loadIconify(packId: String) {
        // Reads the current set, adds the id and writes the whole set back; adding an id that is
        // already there changes nothing.
        putValue(packIdsKey, loadPackIds() + packId)
    }

    /**
     * first() takes a single emission, so this is a one-time read of the current set, empty when
     * it was never written.
     */
    suspend fun loadPackIds(): Set<String> = observe { it[packIdsKey] ?: emptySet() }.first()

    companion object : SingletonHolder<IconPackRepository, Context>(::IconPackRepository) {
        // Every instance reads and writes the same preferences file, "icon_pack_picker_settings".
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore("icon_pack_picker_settings")
        private const val FILTER_PREFIX = "filter_"
        private val scrollIndexKey = intPreferencesKey("scroll_index")
        private val scrollOffsetKey = intPreferencesKey("scroll_offset")
        private val packIdsKey = stringSetPreferencesKey("pack_ids")
        private val gson = Gson()
    }
}
