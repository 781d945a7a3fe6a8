/*
 * Tracks system state that affects rendering: the dark-mode setting, the next alarm-clock time,
 * the location mode and the wallpaper color scheme, and reports changes through notifyUpdate or
 * the flags passed to onIntentReceived. Two content observers watch all System and Secure settings
 * while the broker is active, and API 27+ also adds a wallpaper colors listener. Dark mode and
 * location mode are cached here and re-read only when the cache is cleared or an observer fires.
 * Colors come from the SystemColorsConfig singleton, which is refreshed on every wallpaper change
 * and every change of active state.
 */
package org.lansaza.lib.brokers

import android.app.AlarmManager
import android.app.WallpaperManager
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.annotation.ColorInt
import org.lansaza.config.SystemColorsConfig
import org.lansaza.config.SystemColorsConfig.Companion.ColorScheme
import org.lansaza.config.SystemColorsConfig.Companion.MaterialPalette
import org.lansaza.config.ThemeSettings
import org.lansaza.lib.KLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.logTag

class SystemBroker(kServiceManager: BrokerManager) : Broker(kServiceManager) {

    private val settingsObserver = SystemSettingsObserver()
    private val secureObserver = LocationModeObserver()
    /**
     * Cached by getLocationMode and LocationModeObserver, and cleared on deactivation so the next
     * read queries the setting again.
     */
    private var lastLocationMode: LocationMode? = null
    /**
     * Trigger time of the next alarm clock, or null when none is set, so that a removed alarm also
     * counts as a change.
     */
    private var lastAlarm: Long? = null

    // Kept untyped so the listener interface is only referenced on API 27+
    private var colorsChangedListener: Any? = null

    /**
     * Null means unknown, which makes the next isSystemDarkMode call or settings change re-read
     * the night-mode setting.
     */
    private var systemDarkModeCache: Boolean? = null

    override fun onRelease() {

    }

    override fun onIntentReceived(updatedFlags: UpdateFlags, intent: Intent) {
        if (AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED == intent.action) {
            updatedFlags.merge(UpdateFlags.SETTINGS)
        }
        if (Intent.ACTION_WALLPAPER_CHANGED == intent.action) {
            // The color config is refreshed before the flag is added, so anything reacting to the
            // flag reads the new colors.
            SystemColorsConfig.getInstance(context).refresh()
            updatedFlags.addFlags(UpdateFlags.FLAG_HIGH_BIT)
        }
    }

    override fun onActiveChanged(active: Boolean) {
        if (active) {
            context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver)
            context.contentResolver.registerContentObserver(Settings.Secure.CONTENT_URI, true, secureObserver)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // The listener is created once and reused, so the same instance is added here and
                // later removed on deactivation.
                if (colorsChangedListener == null) {
                    // It is registered with a main-looper Handler, so this lambda runs on the main
                    // thread.
                    colorsChangedListener = WallpaperManager.OnColorsChangedListener { _, _ ->
                        SystemColorsConfig.getInstance(context).refresh()
                        notifyUpdate(UpdateFlags.HIGH_BIT)
                    }
                }
                (colorsChangedListener as? WallpaperManager.OnColorsChangedListener)?.let {
                    WallpaperManager.getInstance(context)
                        .addOnColorsChangedListener(
                            it,
                            Handler(Looper.getMainLooper())
                        )
                }
            }

        } else {
            context.contentResolver.unregisterContentObserver(settingsObserver)
            context.contentResolver.unregisterContentObserver(secureObserver)
            lastLocationMode = null

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                (colorsChangedListener as? WallpaperManager.OnColorsChangedListener)?.let {
                    WallpaperManager.getInstance(context)
                        .removeOnColorsChangedListener(it)
                }
            }
        }
        // Runs on both activation and deactivation: with the cache cleared, the direct onChange
        // call below always sees a differing night mode, reports HIGH_BIT and re-checks the alarm.
        systemDarkModeCache = null
        SystemColorsConfig.getInstance(context).refresh()
        settingsObserver.onChange(true)
    }

    override fun onRegisterFilters(fgFilter: IntentFilter, bgFilter: IntentFilter) {
        // The alarm action goes to the background filter and the wallpaper action to the
        // foreground filter.
        bgFilter.addAction(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED)
        fgFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED)
    }

    fun getLocationMode(): LocationMode? {
        if (lastLocationMode == null) {
            lastLocationMode = LocationMode.getCurrent(context)
        }
        return lastLocationMode
    }

    @ColorInt
    fun getMaterialColor(palette: MaterialPalette, tone: Int): Int {
        return SystemColorsConfig.getInstance(context).materialColor(palette, tone, getColorScheme())
    }

    fun getColorScheme(): ColorScheme {
        return SystemColorsConfig.getInstance(context).colorScheme()
    }

    fun isSystemDarkMode(): Boolean {
        if (systemDarkModeCache == null) {
            systemDarkModeCache = ThemeSettings.isNightMode(context)
        }
        // Comparing with true turns the nullable cache into a plain Boolean.
        return systemDarkModeCache == true
    }

    fun isDarkPalette(): Boolean {
        return getColorScheme().isDark
    }

    /**
     * Watches the whole System settings tree, so any system setting change re-reads both night
     * mode and the alarm, and it notifies only when a value actually differs.
     */
    private inner class SystemSettingsObserver : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val isNight = ThemeSettings.isNightMode(context)
            if (isNight != systemDarkModeCache) {
                systemDarkModeCache = isNight
                notifyUpdate(UpdateFlags.HIGH_BIT)
            }
            try {
                // A missing alarm yields a null time; any exception from the service lookup is
                // logged and the alarm state is left as it was.
                val alarm = context.getSystemService(AlarmManager::class.java).nextAlarmClock
                val newAlarm = alarm?.triggerTime
                if (newAlarm != lastAlarm) {
                    lastAlarm = newAlarm
                    notifyUpdate(UpdateFlags.SETTINGS)
                }
            } catch (e: Exception) {
                KLog.warnWithError(logTag, "Error getting alarm", e)
            }
        }
    }

    /**
     * Any Secure setting change triggers a fresh location-mode read, but SETTINGS is reported only
     * when the mode differs from the cached one.
     */
    private inner class LocationModeObserver : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val newMode = LocationMode.getCurrent(context)
            if (newMode != lastLocationMode) {
                lastLocationMode = newMode
                notifyUpdate(UpdateFlags.SETTINGS)
            }
        }
    }
}
