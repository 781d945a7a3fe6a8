package org.lansaza.lib.remoteconfig

import android.content.Context
import org.lansaza.lib.utils.SingletonHolder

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

    /** Package names that remote config lists as players (comma separated under [KEY_PACKAGES]). */
    val packages: Set<String>

    /**
     * True when presets of the provider app [pkg] load without PRO. No list of such providers is
     * served here, so none is.
     */
    fun isSupported(pkg: String): Boolean = false

    /** The one app-wide instance, for code that is not injected (settings singletons). */
    companion object : SingletonHolder<RemoteConfig, Context>(::createRemoteConfig) {
        const val KEY_PACKAGES = "player_packages"
    }
}

/**
 * Builds the app's remote config (Firebase backed).
 */
fun createRemoteConfig(context: Context): RemoteConfig = RemoteConfigManager(context.applicationContext)
