package org.lansaza.config

/**
 * Detect if this build supports the Google Play Services
 */
val hasPlayServices: Boolean by lazy { BuildEnv.featureFlags.hasPlayServices() }
