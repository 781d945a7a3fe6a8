/*
 * Wraps Firebase Remote Config for the BaseRemoteConfig contract and keeps running when Firebase
 * is missing or throws: errors are logged and lookups yield null. The init block initializes
 * FirebaseApp and then sets the minimum fetch interval and the XML defaults. activateConfig starts
 * a fetch-and-activate and completes configReady when it finishes, or at once when Firebase is
 * absent. fetchAndActivate suspends on configReady only while no fetch has happened yet, so those
 * callers wait on a completion that this class triggers only from activateConfig.
 */
package org.lansaza.lib.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import javax.inject.Singleton
import org.lansaza.lib.KLog
import org.lansaza.lib.R
import org.lansaza.lib.extensions.tag

@Singleton
class RemoteConfigManager(private val context: Context) : BaseRemoteConfig(context) {
    /**
     * The instance is looked up again on every call rather than cached. It returns null when no
     * FirebaseApp exists or when the lookup throws.
     */
    private fun getRemoteConfig(): FirebaseRemoteConfig? {
        return try {
            if (FirebaseApp.getApps(context).isNotEmpty()) {
                FirebaseRemoteConfig.getInstance()
            } else null
        } catch (e: Exception) {
            KLog.error(tag, "FirebaseRemoteConfig unavailable", e)
            null
        }
    }

    init {
        KLog.info(tag, "Init firebase remote config")
        try {
            // A failure here is only logged, and the two calls below then do nothing because
            // getRemoteConfig returns null.
            FirebaseApp.initializeApp(context)
        } catch (e: Exception) {
            KLog.error(tag, "Unable to init firebase", e)
        }
        getRemoteConfig()?.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(FETCH_INTERVAL_SECONDS)
                .build())
        getRemoteConfig()?.setDefaultsAsync(R.xml.fb_defaults)
    }

    override suspend fun fetchAndActivate() {
        val rc = getRemoteConfig() ?: return
        try {
            // Only NO_FETCH_YET leads to waiting; any other status, or a read error, returns at once.
            if (rc.info.lastFetchStatus != FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET) {
                return
            }
        } catch (e: Exception) {
            KLog.error(tag, "Unable to read fetch status", e)
            return
        }

        // No fetch yet, wait until the config becomes active
        configReady.await()

    }

    companion object RemoteConfigCompanion {
        /**
         * 172800 seconds is 48 hours. Fetches inside that window are served from the Firebase
         * cache.
         */
        const val FETCH_INTERVAL_SECONDS = 172800L
    }

    override fun setUserProperty(context: Context, key: String, value: String) {
        try {
            FirebaseAnalytics.getInstance(context.applicationContext).setUserProperty(key, value)
        } catch (e: Exception) {
            KLog.error(tag, "Unable to set feature user property for $key", e)
        }
    }

    private fun onFetchComplete(task: Task<*>) {
        KLog.info("RemoteConfig", "Remote config active")
        configReady.complete(Unit)
    }

    override fun activateConfig() {
        val rc = getRemoteConfig() ?: run {
            // Mark as done when Config Firebase is not available
            configReady.complete(Unit)
            return
        }
        // The listener runs on success and on failure alike, and the task result is never checked.
        // Waiters are released even when the fetch fails, and the defaults stay in effect.
        rc.fetchAndActivate().addOnCompleteListener { onFetchComplete(it) }
    }

    /**
     * Parses a comma-separated list. For example, " a, ,b" yields {"a","b"}. An empty value, or no
     * Firebase at all, yields an empty set.
     */
    override val packages: Set<String>
        get() = getRemoteValue(context, RemoteConfig.KEY_PACKAGES).orEmpty()
            .split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()

    override fun getRemoteValue(context: Context, key: String): String? {
        return getRemoteConfig()?.getString(key)
    }
}
