/*
 * Caches the config container's foreground-service requirement on first access.
 */
package org.lansaza.config

val requiresForegroundService: Boolean by lazy {
    BuildEnv.configContainer.requiresForegroundService()
}
