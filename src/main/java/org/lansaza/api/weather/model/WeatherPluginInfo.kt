package org.lansaza.api.weather.model

import android.content.Context
import org.lansaza.lib.utils.PackageUtils

/**
 * Utility for Weather Plugins to identify the provider plugin version
 */
object WeatherPluginInfo {

    /**
     * Stays 0 until loadPluginVersion runs, so both checks return false before then.
     */
    private var weatherPluginVersion = 0

    /**
     * Loads the [packageName] version
     */
    @JvmStatic
    fun loadPluginVersion(context: Context, packageName: String) {
        weatherPluginVersion = PackageUtils.getVersionCodeCached(context, packageName, true)
    }

    /**
     * Returns true if the loaded plugin version code is greater than 109000000
     */
    fun isVersionSupported(): Boolean {
        return weatherPluginVersion > 109000000
    }

    /**
     * Returns true if the loaded plugin version code is greater than 109000000
     */
    fun isVersionCurrent(): Boolean {
        // Same threshold as isVersionSupported, so both always return the same result.
        return weatherPluginVersion > 109000000
    }
}
