/*
 * Supplies the same dark and light theme styles on a BaseThemedActivity base.
 */
package org.lansaza.app

import themeresources.R

/**
 * Application activity
 */
abstract class ThemedComposeActivity : BaseThemedActivity() {
    override val darkThemeRes: Int = R.style.AppTheme_Dark

    override val lightThemeRes: Int = R.style.AppTheme_Light
}
