/*
 * Resolves the market once from the FLAVOR_market build-config string, upper-cased so that
 * "google" matches GOOGLE; any failure logs a warning and yields GOOGLE.
 */
package org.lansaza.config

import java.util.Locale
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag

/**
 * Detect the build market variant
 */
val market: BuildEnv.BuildMarket by lazy {
    try {
        (BuildEnv.buildConfigString("FLAVOR_market") as String).uppercase(Locale.getDefault()).let {
            BuildEnv.BuildMarket.valueOf(it)
        }.also {
            KLog.debug(BuildEnv.logTag(), "Discovered build market $it")
        }
    } catch (e: Exception) {
        KLog.warning(BuildEnv.logTag(), "Unable to detect market!")
        BuildEnv.BuildMarket.GOOGLE
    }
}
