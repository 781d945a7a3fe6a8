package org.lansaza.config

/**
 * Get the sku used for billing
 */
val billingSku: String by lazy { BuildEnv.configContainer.billingSku }
