/*
 * Caches the config container's app variant on first access.
 */
package org.lansaza.config

import org.lansaza.config.variants.AppVariant

val appVariant: AppVariant by lazy { BuildEnv.configContainer.appVariant }
