package org.lansaza.config

import org.lansaza.lib.options.Theme

/**
 * Defaults of the app's settings
 */
object AppConstants {

    /**
     * The theme used when the user has not picked one
     */
    @JvmStatic
    fun defaultTheme(): Theme = Theme.DARK
}
