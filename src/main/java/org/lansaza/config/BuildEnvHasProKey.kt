package org.lansaza.config

/**
 * Detect if this build supports pro key
 */
val hasProKey: Boolean by lazy { BuildEnv.featureFlags.hasProKey() }
