/*
 * Reads and caches the live wallpaper's settings for the rest of the app, each flag being true
 * only when its stored text is "true" in any letter case. The companion holds the setting keys,
 * hands out the single instance through SingletonHolder, and opens the system live-wallpaper
 * chooser with this app's wallpaper service preselected. The refresh interval is cached after the
 * first read until onConfigChanged() clears it. Two AtomicBoolean flags carry state that callers
 * share.
 */
package org.lansaza.config

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import java.util.concurrent.atomic.AtomicBoolean
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.options.RefreshRate
import org.lansaza.lib.utils.SingletonHolder

class WallpaperConfig private constructor(context: Context) : LocalConfigClient(context, true) {

    companion object : SingletonHolder<WallpaperConfig, Context>(::WallpaperConfig) {
        const val KEY_NO_PARALLEL_RENDER = "settings_no_parallel_render"
        const val KEY_HIDE_5_SECS = "settings_hide5secs"
        const val KEY_REFRESH_RATE = "settings_refresh_rate"
        const val KEY_DIRECT_TOUCH = "settings_direct_touch"

        @Suppress("DEPRECATION")
        fun startWallpaperPicker(activity: Activity, requestCode: Int, onActivityNotFound: () -> Unit) {
            try {
                val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                // The service class is looked up by name at runtime; if it is absent the
                // ClassNotFoundException below only prints a stack trace, and onActivityNotFound
                // is not called.
                val compName = ComponentName(activity, Class.forName("org.lansaza.wallpaper.WpGLService"))
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, compName)
                activity.startActivityForResult(intent, requestCode)
            } catch (ex: ClassNotFoundException) {
                ex.printStackTrace()
            } catch (ex: ActivityNotFoundException) {
                // Reached when no activity handles the chooser action; the callback lets the
                // caller tell the user or pick another route.
                KLog.e(WallpaperConfig.tag(), "Wallpaper picker not found", ex)
                onActivityNotFound()
            }
        }
    }

    /**
     * Starts true; as an AtomicBoolean it can be read and flipped from different threads without
     * locking.
     */
    val renderingFlag = AtomicBoolean(true)

    /**
     * Starts as true: launches still try to clear the launcher's 5 second delay; cleared once
     * that is done or can't be done
     */
    val fiveSecondRuleFlag = AtomicBoolean(true)
    /**
     * Null means not read yet or cleared by onConfigChanged().
     */
    private var cachedRefreshMillis: Long? = null

    val isNoParallelRender: Boolean
        get() = getString(KEY_NO_PARALLEL_RENDER).equals("true", true)

    val isHide5Secs: Boolean
        get() = getString(KEY_HIDE_5_SECS).equals("true", true)

    /**
     * The first read turns the stored RefreshRate into its maximum interval in milliseconds and
     * stores it, and later reads return that number without touching storage.
     */
    val refreshRateMillis: Long
        get()  = cachedRefreshMillis ?:
            getEnum(KEY_REFRESH_RATE, RefreshRate::class).getMaxRefreshMillis().also {
                cachedRefreshMillis = it
        }

    val isDirectTouch: Boolean
        get() = getString(KEY_DIRECT_TOUCH).equals("true", true)

    /**
     * wallpaperInfo is null when a static image is set, so the safe call makes the result false in
     * that case.
     */
    val isCurrentWallpaper get(): Boolean {
        val wallpaperInfo = WallpaperManager.getInstance(context).wallpaperInfo
        return context.packageName == wallpaperInfo?.packageName
    }

    override fun onConfigChanged() {
        cachedRefreshMillis = null
    }
}
