package org.lansaza.config

/**
 * Detect if this build supports in-app purchases
 */
val hasInAppPurchases: Boolean by lazy {
    // Staging builds always report in-app purchases, whatever the config container says.
    BuildEnv.configContainer.hasInAppPurchases() ||
            (type == BuildEnv.BuildType.STAGING)
}
