package org.lansaza.config

/**
 * Get the list of valid skus strings
 */
val validSkuList: List<String> by lazy {
    // Taken once from the config container; later reads return the same list.
    BuildEnv.configContainer.validSkuList
}
