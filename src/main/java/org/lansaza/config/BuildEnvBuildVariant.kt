/*
 * Resolves the build variant once from the FLAVOR_env build-config string, upper-cased so that
 * "kwgt" matches KWGT, falling back to KWGT on failure.
 */
package org.lansaza.config

import java.util.Locale
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag

/**
 * Detect the build variant
 */
val buildVariant: BuildEnv.BuildVariant by lazy {
    try {
        (BuildEnv.buildConfigString("FLAVOR_env") as String).uppercase(Locale.getDefault()).let {
            BuildEnv.BuildVariant.valueOf(it)
        }.also {
            KLog.debug(BuildEnv.logTag(), "Discovered build buildVariant $it")
        }
    } catch (e: Exception) {
        // A null or non-String value, or a name with no matching constant, throws and ends here.
        KLog.warning(BuildEnv.logTag(), "Unable to detect build buildVariant!")
        BuildEnv.BuildVariant.KWGT
    }
}
