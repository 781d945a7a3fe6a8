/*
 * Tracks system dark mode, wallpaper colors, location mode and the next-alarm setting, and posts
 * content flags through the broker when any of them changes. The settings and secure-settings
 * observers and the wallpaper colors listener are registered only while visible. Hiding clears the
 * cached values so the getters read them again later. Both visibility changes end by running the
 * settings observer once, so a dark-mode value that differs from the cache is posted straight
 * away. Getters fill their caches on first read.
 */
package org.lansaza.lib.brokers

import android.app.AlarmManager
import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.annotation.ColorInt
import org.lansaza.config.BuildEnv
import org.lansaza.config.ThemeConfig
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.ContentFlags
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.tag

class SystemStateBroker(kServiceManager: BrokerManager) : Broker(kServiceManager) {
    /**
     * Null means not yet read; isDarkTheme and SettingsObserver fill it.
     */
    private var systemDarkModeCache: Boolean? = null
    private var lastLocationMode: LocationMode? = null
    /**
     * Held as Any and cast back before use. It is created once, so the same instance is added on
     * show and removed on hide.
     */
    private var colorsChangedListener: Any? = null

    private var wallpaperColorsCache: WallpaperColorsCompat? = null
    private val settingsObserver = SettingsObserver()
    private val secureObserver = SecureSettingsObserver()
    /**
     * Last alarm value seen by SettingsObserver; a different value triggers SETTINGS_FLAGS.
     */
    private var lastAlarm: String = ""

    override fun onRegisterFilters(fgFilter: IntentFilter, bgFilter: IntentFilter) {
        // Next-alarm changes arrive on the background filter and are turned into SETTINGS_FLAGS in
        // onBroadcast.
        bgFilter.addAction(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED)
    }

    override fun onBroadcast(updatedFlags: ContentFlags, intent: Intent) {
        if (AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED == intent.action) {
            updatedFlags.add(ContentFlags.SETTINGS_FLAGS)
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            // Passing true for descendants makes one observer cover every setting under each URI.
            context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver)
            context.contentResolver.registerContentObserver(Settings.Secure.CONTENT_URI, true, secureObserver)
            if (Build.VERSION.SDK_INT >= 27) {
                if (colorsChangedListener == null) {
                    colorsChangedListener = WallpaperManager.OnColorsChangedListener { _, _ ->
                        wallpaperColorsCache = null
                        // Clearing the cache makes the next getWallpaperColors call extract fresh
                        // colors before the update is handled.
                        postUpdate(ContentFlags.FLAG_BIT_31_FLAGS)
                    }
                }
                (colorsChangedListener as? WallpaperManager.OnColorsChangedListener)?.let {
                    // Color change callbacks are delivered on the main looper.
                    WallpaperManager.getInstance(context).addOnColorsChangedListener(it, Handler(Looper.getMainLooper()))
                }
            }
        } else {
            context.contentResolver.unregisterContentObserver(settingsObserver)
            context.contentResolver.unregisterContentObserver(secureObserver)
            // Observers stop while hidden, so cached values could go stale; clearing them forces
            // the getters to reread.
            systemDarkModeCache = null
            wallpaperColorsCache = null
            lastLocationMode = null
            if (Build.VERSION.SDK_INT >= 27) {
                (colorsChangedListener as? WallpaperManager.OnColorsChangedListener)?.let {
                    WallpaperManager.getInstance(context).removeOnColorsChangedListener(it)
                }
            }

        }
        // After hiding, systemDarkModeCache is null, so any dark-mode value counts as a change and
        // FLAG_BIT_31_FLAGS is posted.
        settingsObserver.onChange(true)
    }

    /**
     * Reads the location mode lazily and keeps it until SecureSettingsObserver sees a different
     * one or the broker is hidden.
     */
    fun getLocationMode(): LocationMode? {
        if (lastLocationMode == null) {
            lastLocationMode = LocationMode.getCurrent(context)
        }
        return lastLocationMode
    }

    fun getWallpaperColors(): WallpaperColorsCompat {
        if (wallpaperColorsCache == null) {
            wallpaperColorsCache = extractColors(context)
        }
        // The fallback yields zero colors and no dark-theme preference.
        return wallpaperColorsCache ?: WallpaperColorsCompat()
    }

    /**
     * True when the system is in dark mode, or, for any variant other than variantD, when the
     * wallpaper hints at a dark theme; a light system with a dark-hinting wallpaper gives true
     * outside variantD.
     */
    fun isDarkTheme(): Boolean {
        if (null == systemDarkModeCache) {
            systemDarkModeCache = ThemeConfig.isSystemDarkMode(context)
        }
        return systemDarkModeCache == true
            || (BuildEnv.getAppVariant() != AppVariant.variantD
            && getWallpaperColors().prefersDarkTheme)
    }

    override fun release() {}

    /**
     * Constructed with no Handler, so onChange is not posted to any looper by this class.
     */
    private inner class SettingsObserver : ContentObserver(null) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)

            val darkMode = ThemeConfig.isSystemDarkMode(context)
            // Posts only on a real change, so repeated settings notifications with the same mode
            // cause no update.
            if (darkMode != systemDarkModeCache) {
                systemDarkModeCache = darkMode
                postUpdate(ContentFlags.FLAG_BIT_31_FLAGS)
            }
            val nextAlarm = Settings.System.NEXT_ALARM_FORMATTED
            if (nextAlarm != lastAlarm) {
                KLog.d(tag, "Alarm changed: %s -> %s", lastAlarm, nextAlarm)
                lastAlarm = nextAlarm
                postUpdate(ContentFlags.SETTINGS_FLAGS)
            }
        }
    }

    private inner class SecureSettingsObserver : ContentObserver(null) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val locationMode: LocationMode = LocationMode.getCurrent(context)
            // Compares by identity; the first run after lastLocationMode was cleared always posts
            // SETTINGS_FLAGS.
            if (locationMode !== lastLocationMode) {
                KLog.d(tag, "Location Mode changed: %s -> %s", lastLocationMode, locationMode)
                lastLocationMode = locationMode
                postUpdate(ContentFlags.SETTINGS_FLAGS)
            }
        }
    }

    companion object {
        const val HINT_SUPPORTS_DARK_TEXT = 1
        const val HINT_SUPPORTS_DARK_THEME = 2

        /**
         * Before API 27, or when the system wallpaper reports no colors, the result keeps its
         * defaults of 0, 0 and false.
         */
        fun extractColors(context: Context) : WallpaperColorsCompat {
            return WallpaperColorsCompat().apply {
                if (Build.VERSION.SDK_INT >= 27) {
                    val wallpaperManager = WallpaperManager.getInstance(context)
                    wallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM)?.let { wpColors ->
                        primaryColor = wpColors.primaryColor.toArgb()
                        // A null secondary color leaves secondaryColor at 0.
                        wpColors.secondaryColor?.let { secondaryColor = it.toArgb() }
                        try {
                            // getColorHints is looked up by reflection; any failure is logged and
                            // prefersDarkTheme stays false.
                            val mi = WallpaperColors::class.java.getMethod("getColorHints")
                            // Tests the bit with the same value as HINT_SUPPORTS_DARK_THEME: hints
                            // 3 give 3 and 2 = 2, so true, while hints 1 give false.
                            prefersDarkTheme = 0x2 == (0x2 and mi.invoke(wpColors) as Int)
                        } catch (e: Exception) {
                            KLog.w(this@Companion.tag, "Unable to get hints from wp colors", e)
                        }

                    }
                }
            }
        }

        /**
         * Mutable holder that extractColors fills in place; the defaults stand for "no wallpaper
         * data".
         */
        data class WallpaperColorsCompat(
                @ColorInt var primaryColor: Int = 0,
                @ColorInt var secondaryColor: Int = 0,
                var prefersDarkTheme: Boolean = false
        )
    }
}
