/*
 * Wraps a Preferences DataStore file named by the subclass. get reads the current value of one
 * key, put writes one, and transformPreferences lets subclasses map the whole preference set into
 * a flow of their own type, recovering from read failures.
 */
package org.lansaza.lib

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.lansaza.lib.extensions.readValue
import org.lansaza.lib.extensions.writeValue
import java.io.IOException

abstract class DataStoreSettings(
    context: Context,
    dataStoreName: String,
) {
    private val dataStore =
        PreferenceDataStoreFactory.create {
            context.preferencesDataStoreFile(dataStoreName)
        }

    suspend fun <T> get(key: Preferences.Key<T>): T {
        // first() takes a single emission, so the caller gets the current value instead of a
        // stream of updates.
        return dataStore.readValue(key, null).first()
    }

    suspend fun <T> put(
        key: Preferences.Key<T>,
        value: T,
    ) {
        dataStore.writeValue(key, value)
    }

    protected suspend fun <T> transformPreferences(transform: suspend (Preferences) -> T): Flow<T> {
        return dataStore.data
            .catch { exception ->
                // Read errors fall back to empty preferences, anything else is rethrown
                if (exception is IOException) {
                    KLog.e("DataStore", "Unable to read from preferences", exception)
                    // Emitting empty preferences lets the transform run as if every key were
                    // absent, rather than ending the flow with an error.
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }.map(transform)
    }
}
