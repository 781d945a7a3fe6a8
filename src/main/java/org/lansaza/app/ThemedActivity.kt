/*
 * Supplies the app's dark and light theme styles to the LicenseActivity base.
 */
package org.lansaza.app

import themeresources.R

/**
 * Application activity
 */
abstract class ThemedActivity : LicenseActivity() {
    override val darkThemeRes: Int = R.style.AppTheme_Dark

    override val lightThemeRes: Int = R.style.AppTheme_Light
}
