/*
 * Turns the stored theme setting into a concrete Theme. SYSTEM maps to DARK or LIGHT from the
 * current night mode, and DEFAULT maps to AppConstants.defaultTheme(). The result is cached until
 * onConfigChanged clears it or a caller passes skipCache.
 */
package org.lansaza.config

import android.content.Context
import android.content.res.Configuration
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.options.Theme
import org.lansaza.lib.utils.SingletonHolder

class ThemeConfig private constructor(context: Context) : LocalConfigClient(context, true) {
    private var themeCache: Theme? = null

    private fun resolveSystemTheme() : Theme {
        return if (isNightMode(getContext())) Theme.DARK else Theme.LIGHT
    }


    override fun onConfigChanged() {
        themeCache = null
    }

    /**
     * @return User selected theme, taking into account also the System themes
     */
    fun getTheme(skipCache:Boolean = false): Theme {
        // SYSTEM is resolved at read time and then cached, so a later night-mode switch is seen
        // only after the cache is cleared or skipCache is true.
        if (themeCache == null || skipCache) {
            val newValue = try {
                    val constants = AppConstants
                    val currentTheme = getString(THEME_KEY, constants.defaultTheme().toString())
                    val currentValue = Theme.valueOf(currentTheme)
                    when (currentValue) {
                        Theme.SYSTEM -> resolveSystemTheme()
                        Theme.DEFAULT -> constants.defaultTheme()
                        else -> currentValue
                    }
                } catch (e : IllegalArgumentException) {
                    AppConstants.defaultTheme()
                }

            themeCache = newValue
        }
        return themeCache ?: AppConstants.defaultTheme()
    }

    companion object: SingletonHolder<ThemeConfig, Context>(::ThemeConfig) {
        const val THEME_KEY = "settings_theme"

        /**
         * Checks if night mode is active in the given [context]
         */
        fun isNightMode(context: Context) : Boolean {
            val resourcesConfig = context.resources?.configuration
            // Masks uiMode down to its night bits; a null resources or configuration gives false.
            return resourcesConfig?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }

    }
}
