/*
 * Chooses the activity's theme and keeps it in sync with settings. resolveTheme picks a Theme from
 * the launch intent's THEME_EXTRA or from ThemeConfig. onCreate stores that theme in currentTheme
 * and applies the matching style before super.onCreate. onResume and onConfigChanged compare the
 * stored theme with a fresh resolution and recreate the activity when they differ. Launches into
 * this package carry the theme extra forward, and menu icons are tinted with the theme's
 * high-emphasis color.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowManager
import java.util.Locale
import org.lansaza.config.ThemeConfig
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.tintDrawable
import org.lansaza.lib.options.Theme
import org.lansaza.lib.utils.ThemeUtils

/**
 * A base activity that takes care about Android theme management
 */
abstract class BaseThemedActivity : LocalizedActivity() {

    companion object {
        /**
         * Intent extra holding a Theme name, matched case-insensitively; startActivityForResult
         * copies it onto launches into this package.
         */
        const val THEME_EXTRA = "kustom.theme.extra.THEME"
    }

    /**
     * Null until onCreate runs; the resume and config checks compare against it to decide whether
     * to recreate.
     */
    private var currentTheme: Theme? = null
    private var autoTheme: Boolean = false

    protected open val darkThemeRes = R.style.AppTheme_Dark
    protected open val lightThemeRes: Int = R.style.AppTheme_Light

    protected fun getCurrentTheme() = currentTheme
    open fun isAutoTheme() = autoTheme

    protected fun setCurrentTheme(theme: Theme?) {
        currentTheme = theme
    }

    /**
     * In auto-theme mode only dark themes are honoured: an extra of "light" is ignored and
     * resolution falls to the config, and a light config theme becomes Theme.DARK. Otherwise the
     * extra, or failing that the config, is used as is.
     */
    private fun resolveTheme(): Theme {
        intent?.getStringExtra(THEME_EXTRA)?.let {
            try {
                Theme.valueOf(it.uppercase(Locale.ROOT)).let {
                    // Respect dark theme request or if we are not in auto theme
                    if (it.isDark() || !isAutoTheme()) {
                        return it
                    }
                }
            } catch (e: Exception) {
                KLog.w(getTag(), "Invalid theme passed: $it")
            }
        }
        val theme = ThemeConfig.get(this).getTheme()
        return if (theme.isDark() || !isAutoTheme()) {
            theme
        } else {
            Theme.DARK
        }
    }

    private fun resolveThemeResource(): Int {
        // A null theme maps to darkThemeRes.
        return when(currentTheme) {
            Theme.LIGHT -> lightThemeRes
            Theme.DARK -> darkThemeRes
            Theme.DARK_NEW -> R.style.KustomTheme_Dark
            Theme.LIGHT_NEW -> R.style.KustomTheme_Light
            else -> darkThemeRes
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeUtils.clearCache()
        val newTheme = resolveTheme()
        if (currentTheme != null && currentTheme != newTheme) {
            recreate()
        }
        currentTheme = newTheme
        // Set before super.onCreate so the style is in place before the activity builds its views;
        // on API 26 and above, non-dark themes also get light status and navigation bar icons.
        setTheme(resolveThemeResource())
        if (currentTheme?.isDark() != true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.decorView.systemUiVisibility =  (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val count = menu.size()
        if (count > 0) {
            for (i in 0 until count) {
                val menuItem = menu.getItem(i)
                if (menuItem != null) {
                    menuItem.icon = menuItem.icon.tintDrawable(getThemeColor(R.attr.kColorHighEmphasis))
                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPostSetup() {}

    override fun onResume() {
        ThemeUtils.clearCache()
        super.onResume()
        // Picks up theme changes made while the activity was paused.
        if (currentTheme != resolveTheme()) {
            recreate()
        }
    }

    @Deprecated("startActivityForResult is deprecated")
    @Suppress("DEPRECATION")
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // It's a launch activity and we are using a theme
        if (getIntent()?.hasExtra(THEME_EXTRA) == true) {
            // It's launching itself
            if (intent.component?.packageName == packageName && !intent.hasExtra(THEME_EXTRA)) {
                intent.putExtra(THEME_EXTRA, getIntent().getStringExtra(THEME_EXTRA))
            }
        }
        super.startActivityForResult(intent, requestCode, options)
        // The fade applies only when the intent names this package explicitly through its package
        // field.
        if (intent.getPackage() == packageName) {
            // Override if target is our self
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    override fun onConfigChanged() {
        super.onConfigChanged()
        if (currentTheme != resolveTheme()) {
            recreate()
        }
    }
}
