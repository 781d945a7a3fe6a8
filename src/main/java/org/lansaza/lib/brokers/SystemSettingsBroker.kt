/*
 * Tracks system state (system and secure settings, the next alarm clock, dark mode and wallpaper
 * colors) and turns changes into broker update flags. While active, two ContentObservers are
 * registered, plus a wallpaper colors listener on API 27 and later; deactivation removes them.
 * Each observer compares a fresh reading with a cached last value and calls notifyUpdate only when
 * they differ, so repeated callbacks with the same state stay silent. Next-alarm and wallpaper
 * broadcasts arrive through onReceive, registered by onRegisterFilters, and add flags to the
 * pending update instead of notifying.
 */
package org.lansaza.lib.brokers

import android.app.AlarmManager
import android.app.WallpaperColors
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
import org.lansaza.config.SystemColorsConfig.Companion.MaterialPalette
import org.lansaza.config.SystemColorsConfig.Companion.PaletteInfo
import org.lansaza.config.SystemDarkModeConfig
import org.lansaza.lib.KLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.tag

class SystemSettingsBroker(kServiceManager: BrokerManager) : Broker(
    kServiceManager
) {

    private val settingsObserver = SystemStateObserver()
    private val secureObserver = LocationModeObserver()
    /**
     * A null here means "not read yet", so the value is read on first access.
     */
    private var lastLocationMode: LocationMode? = null
    /**
     * Trigger time of the next alarm clock; null covers both "no alarm" and "not read yet".
     */
    private var lastAlarm: Long? = null
    private var systemDarkModeCache: Boolean? = null
    /**
     * Typed Any and cast back where used. It is only ever assigned a
     * WallpaperManager.OnColorsChangedListener on O_MR1 and later.
     */
    private var colorsChangedListener: Any? = null

    override fun onDestroy() {
    }

    /**
     * Flags are merged into the caller's updatedFlags rather than sent through notifyUpdate.
     */
    override fun onReceive(updatedFlags: UpdateFlags, intent: Intent) {
        if (intent.action == AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED) {
            updatedFlags.merge(UpdateFlags.FLAG_ALARM)
        }
        if (intent.action == Intent.ACTION_WALLPAPER_CHANGED) {
            SystemColorsConfig.holder.get(context).refresh()
            updatedFlags.addFlags(2147483648L)
        }
    }

    override fun onActiveChanged(enabled: Boolean) {
        if (enabled) {
            // notifyForDescendants is true, so a change to any setting under the URI reaches the
            // observer.
            context.contentResolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                settingsObserver
            )
            context.contentResolver.registerContentObserver(
                Settings.Secure.CONTENT_URI,
                true,
                secureObserver
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // One listener instance is kept, so the deactivation branch removes the same
                // object that was added.
                if (colorsChangedListener == null) {
                    colorsChangedListener = WallpaperManager.OnColorsChangedListener { colors: WallpaperColors?, i: Int ->
                        onWallpaperColorsChanged(
                            this, colors, i
                        )
                    }
                }
                val changedListener = colorsChangedListener as? WallpaperManager.OnColorsChangedListener
                changedListener?.let {
                    WallpaperManager.getInstance(context)
                        .addOnColorsChangedListener(it, Handler(Looper.getMainLooper()))
                }
            }
        } else {
            context.contentResolver.unregisterContentObserver(settingsObserver)
            context.contentResolver.unregisterContentObserver(secureObserver)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                val changedListener = colorsChangedListener as? WallpaperManager.OnColorsChangedListener
                changedListener?.let {
                    WallpaperManager.getInstance(context)
                        .removeOnColorsChangedListener(it)
                }
            }
        }
        // Runs for both activation and deactivation. With the cache set to null, the direct
        // onChange call sees darkMode != null, so PALETTE is always notified, and the alarm is
        // compared against current state.
        systemDarkModeCache = null
        SystemColorsConfig.holder.get(context).refresh()
        settingsObserver.onChange(true)
    }

    override fun onRegisterFilters(fgFilter: IntentFilter, bgFilter: IntentFilter) {
        // Alarm changes go into the background filter and wallpaper changes into the foreground
        // filter.
        bgFilter.addAction(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED)
        fgFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED)
    }

    /**
     * Read once lazily. After that, LocationModeObserver updates the cached value.
     */
    val locationMode: LocationMode?
        get() {
            if (lastLocationMode == null) {
                lastLocationMode = LocationMode.getCurrent(context)
            }
            return lastLocationMode
        }

    @ColorInt
    fun getPaletteColor(palette: MaterialPalette, defValue: Int): Int {
        return SystemColorsConfig.holder.get(context).resolveColor(
            palette,
            defValue,
            getPalette()
        )
    }

    fun getPalette(): PaletteInfo {
        return SystemColorsConfig.holder.get(context).palette
    }

    fun isSystemDarkMode(): Boolean {
        if (systemDarkModeCache == null) {
            systemDarkModeCache = SystemDarkModeConfig.isDarkMode(context)
        }
        // Comparing against TRUE unwraps the nullable cache.
        return java.lang.Boolean.TRUE == systemDarkModeCache
    }

    fun isPaletteDark(): Boolean {
        return getPalette().isDark
    }

    private inner class SystemStateObserver : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val darkMode = SystemDarkModeConfig.isDarkMode(context)
            if (darkMode != systemDarkModeCache) {
                systemDarkModeCache = darkMode
                notifyUpdate(UpdateFlags.PALETTE)
            }
            try {
                val nextAlarm =
                    context.getSystemService(AlarmManager::class.java).nextAlarmClock
                // A missing alarm maps to null, so removing the only alarm counts as a change from
                // the last trigger time.
                val triggerTime: Long? =
                    if (nextAlarm != null) nextAlarm.triggerTime else null
                if (triggerTime != lastAlarm) {
                    lastAlarm = triggerTime
                    notifyUpdate(UpdateFlags.FLAG_ALARM)
                }
            } catch (e: Exception) {
                KLog.e(tag(), "Error getting alarm", e)
            }
        }
    }

    private inner class LocationModeObserver : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val currentMode = LocationMode.getCurrent(context)
            if (currentMode != lastLocationMode) {
                lastLocationMode = currentMode
                notifyUpdate(UpdateFlags.FLAG_ALARM)
            }
        }
    }

    companion object {

        /**
         * Ignores the colors and the int. It only refreshes the shared color config and notifies
         * PALETTE.
         */
        private fun onWallpaperColorsChanged(broker: SystemSettingsBroker, colors: WallpaperColors?, i: Int) {
            SystemColorsConfig.holder.get(broker.context).refresh()
            broker.notifyUpdate(UpdateFlags.PALETTE)
        }
    }
}
