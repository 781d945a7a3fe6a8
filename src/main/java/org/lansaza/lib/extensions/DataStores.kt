package org.lansaza.lib.extensions

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The stored value of [key], or [default] while it is unset.
 */
@Suppress("UNCHECKED_CAST")
fun <T> DataStore<Preferences>.readValue(key: Preferences.Key<T>, default: T?): Flow<T> =
    data.map { (it[key] ?: default) as T }

suspend fun <T> DataStore<Preferences>.writeValue(key: Preferences.Key<T>, value: T) {
    edit { it[key] = value }
}
