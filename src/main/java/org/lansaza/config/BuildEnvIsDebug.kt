package org.lansaza.config

/**
 * Detect if this is a debug or staging build
 */
val isDebug: Boolean by lazy {
    // Staging counts as debug too, so debug-only behaviour also runs there.
    type == BuildEnv.BuildType.DEBUG ||
            type == BuildEnv.BuildType.STAGING
}
