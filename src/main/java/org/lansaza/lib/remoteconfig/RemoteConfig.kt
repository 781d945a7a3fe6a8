package org.lansaza.lib.remoteconfig

import android.content.Context

/**
 * The app's remote config: values by key, fetched and activated in the background.
 */
interface RemoteConfig {

    /** Waits until the values are active (returns at once when no fetch is pending). */
    suspend fun fetchAndActivate()

    /** Starts activating the fetched values. */
    fun activateConfig()

    /** The value of [key], or null when remote config is unavailable. */
    fun getRemoteValue(context: Context, key: String): String?

    fun setUserProperty(context: Context, key: String, value: String)
}

/**
 * Builds the app's remote config (Firebase backed).
 */
fun createRemoteConfig(context: Context): RemoteConfig = RemoteConfigManager(context.applicationContext)
