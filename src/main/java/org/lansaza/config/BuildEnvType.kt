/*
 * Resolves the build type once from the BUILD_TYPE string; the debug flag, log level and in-app
 * purchase check all derive from it.
 */
package org.lansaza.config

import java.util.Locale
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag

/**
 * Detect the build type
 */
val type: BuildEnv.BuildType by lazy { detectBuildType() }

/**
 * Upper-cases the string to match an enum name, so "debug" becomes DEBUG; any failure falls back
 * to PROD.
 */
private fun detectBuildType(): BuildEnv.BuildType {
    return try {
        (BuildEnv.buildConfigString("BUILD_TYPE") as String).uppercase(Locale.getDefault()).let {
            BuildEnv.BuildType.valueOf(it)
        }.also {
            KLog.debug(BuildEnv.logTag(), "Discovered build type $it")
        }
    } catch (e: Exception) {
        KLog.warning(BuildEnv.logTag(), "Unable to detect build type!")
        BuildEnv.BuildType.PROD
    }
}
