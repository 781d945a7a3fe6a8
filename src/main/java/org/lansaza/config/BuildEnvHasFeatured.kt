package org.lansaza.config

/**
 * Detect if this build has featured
 */
val hasFeatured: Boolean by lazy { BuildEnv.featureFlags.hasFeatured() }
