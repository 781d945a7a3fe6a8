/*
 * Caches the config container's banner ad unit id on first access.
 */
package org.lansaza.config

val adUnitBannerId: String by lazy { BuildEnv.configContainer.adUnitBannerId }
