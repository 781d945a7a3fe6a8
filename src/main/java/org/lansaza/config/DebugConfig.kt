/*
 * Exposes debug switches kept as strings in a local config store, each read as true only when the
 * stored value equals "true" ignoring case, so "TRUE" counts but "yes" or "1" do not. Every getter
 * calls getString on each access instead of caching, so a changed value shows up on the next read.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.utils.SingletonHolder

/**
 * The private constructor leaves the companion's SingletonHolder as the only way to obtain an
 * instance, given a Context.
 */
class DebugConfig private constructor(context: Context) : LocalConfigClient(context, true) {
    /**
     * Config changes need no action here since every getter rereads its key.
     */
    override fun onConfigChanged() {}

    val isLowMemoryEnabled: Boolean
        get() = getString(debugLowMemoryKey).equals("true", ignoreCase = true)

    val isAlwaysIntroEnabled: Boolean
        get() = getString(debugAlwaysIntroKey).equals("true", ignoreCase = true)

    val isAlwaysForegroundEnabled: Boolean
        get() = getString(alwaysForegroundKey).equals("true", ignoreCase = true)

    val isAlwaysKgeocodeEnabled: Boolean
        get() = getString(debugAlwaysKgeocodeKey).equals("true", ignoreCase = true)

    /**
     * Files of other packages are then read through their content provider, not their assets
     */
    fun shouldSkipAssets(): Boolean = getString(debugSkipAssetsKey).equals("true", ignoreCase = true)

    /**
     * Cached copies of preset files are then ignored and fetched again
     */
    val isCacheBypassed: Boolean
        get() = getString(debugCacheBypassKey).equals("true", ignoreCase = true)

    /**
     * Test runs of the flow editor then log each step
     */
    val isFlowLoggingEnabled: Boolean
        get() = getString(debugFlowLoggingKey).equals("true", ignoreCase = true)

    /**
     * These keys name the stored settings, so renaming one stops values already stored under the
     * old name from being read.
     */
    companion object :
        SingletonHolder<DebugConfig, Context>(::DebugConfig) {
        const val debugLowMemoryKey = "settings_debug_low_memory"
        const val debugAlwaysIntroKey = "settings_debug_always_intro"
        const val alwaysForegroundKey = "settings_always_foreground"
        const val debugAlwaysKgeocodeKey = "settings_debug_always_kgeocode"
        const val debugSkipAssetsKey = "settings_debug_skip_assets"
        const val debugCacheBypassKey = "settings_debug_cache_bypass"
        const val debugFlowLoggingKey = "settings_debug_flow_logging"
    }
}
