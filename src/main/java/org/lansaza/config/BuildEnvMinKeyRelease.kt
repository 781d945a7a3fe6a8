package org.lansaza.config

/**
 * Minimum supported key release
 */
val minKeyRelease: Int by lazy { BuildEnv.featureFlags.minKeyRelease }
