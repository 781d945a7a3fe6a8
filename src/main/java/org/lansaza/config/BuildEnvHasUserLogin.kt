package org.lansaza.config

/**
 * Detect if this build supports user log in
 */
val hasUserLogin: Boolean by lazy { BuildEnv.featureFlags.hasUserLogin() }
