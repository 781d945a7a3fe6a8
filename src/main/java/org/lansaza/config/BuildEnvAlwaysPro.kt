package org.lansaza.config

/**
 * Detect if this build is always pro
 */
val alwaysPro: Boolean by lazy { BuildEnv.featureFlags.alwaysPro() }
