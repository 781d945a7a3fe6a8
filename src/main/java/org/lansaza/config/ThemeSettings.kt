/*
 * Resolves the app theme from the stored setting, mapping DEFAULT to the app's default theme and
 * SYSTEM to light or dark according to the current UI mode. The resolved theme stays cached in a
 * field until onConfigChanged clears it or a caller passes refresh = true.
 */
package org.lansaza.config

import android.content.Context
import android.content.res.Configuration
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.options.Theme
import org.lansaza.lib.utils.SingletonHolder

class ThemeSettings private constructor(context: Context) : LocalConfigClient(context, true) {

    private var theme: Theme? = null

    override fun onConfigChanged() {
        theme = null
    }

    private fun detectSystemTheme(): Theme{
        if(ThemeSettingsCompanion.isNightMode(getContext())){
            return Theme.DARK
        }else{
            return Theme.LIGHT
        }
    }

    fun getTheme(refresh: Boolean = false): Theme {
        // SYSTEM is resolved at read time and then cached, so a later day/night switch shows up
        // only after a refresh or a config change.
        if (refresh || theme == null) {
            var theme: Theme
            try {
                val raw = getString(KEY_THEME, AppConstants.defaultTheme().toString())
                theme = Theme.valueOf(raw)
                if (theme == Theme.DEFAULT) {
                    theme = AppConstants.defaultTheme()
                } else if(theme == Theme.SYSTEM){
                    theme = detectSystemTheme()
                }
            } catch (ex: IllegalArgumentException) {
                theme = AppConstants.defaultTheme()
            }
            this.theme = theme
        }
        // This refers to the cached field, because the local theme variable exists only inside the
        // if block.
        return theme ?: AppConstants.defaultTheme()
    }

    companion object ThemeSettingsCompanion : SingletonHolder<ThemeSettings, Context>(::ThemeSettings) {
        const val KEY_THEME = "settings_theme"

        fun isNightMode(context: Context): Boolean{
            // A missing resources or configuration object counts as UI_MODE_NIGHT_UNDEFINED, which
            // never equals NIGHT_YES, so the result is light.
            val nightModeFlags = context.resources?.configuration?.uiMode ?:
            Configuration.UI_MODE_NIGHT_UNDEFINED
            // Infix `and` binds tighter than `==`, so uiMode is masked to its night bits before
            // the comparison; a value holding NIGHT_YES plus a type bit still matches.
            return nightModeFlags and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        }
    }

}
