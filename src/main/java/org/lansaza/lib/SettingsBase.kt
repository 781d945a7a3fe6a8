package org.lansaza.lib

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.io.IOException

/**
 * Base of the settings classes kept in a preferences DataStore: [observe] maps every stored state
 * to a value, [putValue] writes one key.
 */
abstract class SettingsBase(private val dataStore: DataStore<Preferences>) {

    /** A read error gives the defaults (empty preferences); any other error reaches the collector. */
    protected fun <T> observe(transform: (Preferences) -> T): Flow<T> =
        dataStore.data
            .catch { exception ->
                if (exception is IOException) {
                    KLog.e("DataStore", "Unable to read from preferences", exception)
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map(transform)

    /** The stored value of one key, null when unset. */
    suspend fun <T> getValue(key: Preferences.Key<T>): T? = dataStore.data.first()[key]

    suspend fun <T> putValue(key: Preferences.Key<T>, value: T) {
        dataStore.edit { it[key] = value }
    }
}
