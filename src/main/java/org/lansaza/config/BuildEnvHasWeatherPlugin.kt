package org.lansaza.config

/**
 * Detect if this build supports the weather plugin
 */
val hasWeatherPlugin: Boolean by lazy { BuildEnv.featureFlags.hasWeatherPlugin() }
