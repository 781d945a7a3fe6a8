/*
 * Reads the service and notification settings kept through LocalConfigClient and combines them
 * with system state to decide whether a notification is shown. The notifyMode and notifyVisibility
 * getters parse the stored enum names once and cache the result until onConfigChanged clears the
 * caches. shouldShowNotification checks notifyMode, a debug override, notification listener access
 * and battery optimization in a fixed order. The companion's helpers query ActivityManager,
 * PowerManager and Settings.Secure directly from any Context, so they work without an instance.
 */
package org.lansaza.config

import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.format.DateUtils
import android.widget.Toast
import androidx.annotation.RequiresApi
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.showToast
import org.lansaza.lib.extensions.tagOf
import org.lansaza.lib.options.NetworkRefreshRate
import org.lansaza.lib.options.NotifyMode
import org.lansaza.lib.options.NotifyVisibility
import org.lansaza.lib.utils.IntentUtils
import org.lansaza.lib.utils.SingletonHolder
import java.util.Locale

class ServiceConfig private constructor(c: Context) : LocalConfigClient(c, true) {

    /**
     * Fixed at 15000 ms and exposed as checkInterval; it is never read from stored settings.
     */
    private val checkIntervalMillis = 15000
    /**
     * Holds the parsed mode; null means it has not been read yet or onConfigChanged has
     * invalidated it.
     */
    private var notifyModeCache: NotifyMode? = null
    private var notifyVisibilityCache: NotifyVisibility? = null
    /**
     * Resolved on first access because it needs a string resource from the context.
     */
    private val serviceProcessName: String by lazy {
        getContext().getString(R.string.process_service)
    }
    /**
     * The package name plus ".notification", so a package "a.b" gives "a.b.notification".
     */
    private val notificationProcess: String = String.format(Locale.US, "%s.notification", getContext().packageName)


    /**
     * Drops both caches so the next notifyMode or notifyVisibility read parses the stored value
     * again.
     */
    override fun onConfigChanged() {
        notifyModeCache = null
        notifyVisibilityCache = null
    }

    val notificationProcessName: String
        get() = notificationProcess

    /**
     * @return The weather refresh rate in milliseconds
     */
    val weatherRefreshMillis: Long
        get() {
            return try {
                // The stored value is an enum constant name; an unknown name makes valueOf throw
                // IllegalArgumentException, which is handled below.
                NetworkRefreshRate.valueOf(getString(WEATHER_REFRESH_KEY, "M120")).refreshInMillis.toLong()
            } catch (e: IllegalArgumentException) {
                KLog.w(tagOf(this), "Unable to get network refresh rate, returning default")
                // This fallback is used only when the stored name does not parse.
                3600000L
            }
        }

    /**
     * @return The notification interval in milliseconds
     */
    val notificationIntervalMillis: Long
        get() = 15 * DateUtils.MINUTE_IN_MILLIS

    /**
     * Gets the global notification mode
     */
    val notifyMode: NotifyMode
        get() {
            // The cache means a later change in battery optimization is not seen until
            // onConfigChanged runs. A stored DISABLED is replaced by AUTO while
            // shouldWarnBatteryOptimization is true.
            if (notifyModeCache == null) {
                val currentMode = getString(NOTIFY_MODE_KEY, NotifyMode.AUTO.toString())
                var value = NotifyMode.AUTO
                try {
                    value = NotifyMode.valueOf(currentMode)
                    if (value == NotifyMode.DISABLED && shouldWarnBatteryOptimization(getContext())) {
                        value = NotifyMode.AUTO
                    }
                } catch (e: Exception) {
                    KLog.w(tagOf(this), "Unable to get notify mode setting")
                }

                notifyModeCache = value
            }
            // After the block above the cache is always set; the elvis fallback only satisfies the
            // nullable type.
            return notifyModeCache ?: NotifyMode.AUTO
        }


    /**
     * Gets notification visibility option for the notification
     */
    val notifyVisibility: NotifyVisibility
        get() {
            // Same parse-and-cache pattern as notifyMode; an unparsable name falls back to
            // HIDE_ON_LOCK_SCREEN, and that fallback is cached.
            if (notifyVisibilityCache == null) {
                val currentMode = getString(NOTIFY_VISIBILITY_KEY, NotifyVisibility.HIDE_ON_LOCK_SCREEN.toString())
                var value = NotifyVisibility.HIDE_ON_LOCK_SCREEN
                try {
                    value = NotifyVisibility.valueOf(currentMode)
                } catch (e: Exception) {
                    KLog.w(tagOf(this), "Unable to get notify visibility setting")
                }

                notifyVisibilityCache = value
            }
            return notifyVisibilityCache ?: NotifyVisibility.HIDE_ON_LOCK_SCREEN
        }


    /**
     * Gets the check interval
     */
    val checkInterval: Int
        get() = checkIntervalMillis

    val serviceProcess: String
        get() {
            return serviceProcessName
        }

    /**
     * @return true is user has chosen to display the notification, false otherwise
     */
    fun shouldShowNotification(): Boolean {
        // Order matters: ALWAYS and DISABLED override everything, then the debug flag, then
        // listener access; battery optimization is consulted only when none of these decides.
        // Example: mode AUTO, no listener access, API 26 with optimization on gives true.
        return if (notifyMode == NotifyMode.ALWAYS) {
            true
        } else if (notifyMode == NotifyMode.DISABLED) {
            false
        } else if (BuildEnv.isDebug() && DebugConfig.getInstance(getContext()).isAlwaysForegroundEnabled) {
            true
        } else if (isNotificationServiceEnabled(getContext())) {
            // If user already provided notification access we don't need notification
            false
        } else {
            // Otherwise the notification is needed only when battery optimization is active
            isBatteryOptimizationWarningNeeded
        }
    }

    val isBatteryOptimizationWarningNeeded: Boolean
        get() {
            // Unlike shouldWarnBatteryOptimization, this also requires API 26 (O), so on API 23 to
            // 25 it is false even when the app is optimized.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && BuildEnv.isBatteryOptimizationRelevant() && isBatteryOptimized(getContext())
        }

    /**
     * The private constructor is passed to SingletonHolder, so instances come from the companion
     * and cannot be created directly.
     */
    companion object: SingletonHolder<ServiceConfig, Context>(::ServiceConfig) {
        const val NOTIFY_MODE_KEY = "settings_notifymode"
        const val STATE_FLAG = 1
        const val NOTIFY_VISIBILITY_KEY = "settings_notifyvisibility"
        const val WEATHER_REFRESH_KEY = "settings_weather_refresh"



        /**
         * Checks if a battery optimization warning should be shown
         */
        fun shouldWarnBatteryOptimization(context: Context): Boolean {
            // There is no SDK check here, because isBatteryOptimized itself returns false below
            // API 23.
            return BuildEnv.isBatteryOptimizationRelevant() && isBatteryOptimized(context)
        }


        /**
         * Opens Settings activity for the Battery Optimization
         *
         * @param context The context to use
         */
        @RequiresApi(23)
        fun openBatteryOptimizationSettings(context: Context) {
            try {
                // The confirmation toast is shown only if startActivity returns without throwing.
                val intent = IntentUtils.getBatteryOptimizationSettingsIntent()
                context.startActivity(intent)
                Toast.makeText(context, R.string.notification_disable_optimization, Toast.LENGTH_LONG).show()
            } catch (e: ActivityNotFoundException) {
                KLog.d(tagOf(this), "Unable to open Android Battery Optimization Settings", e)
                // If no activity handles the intent, the exception message is shown briefly
                // instead.
                context.showToast(e.localizedMessage, duration = Toast.LENGTH_SHORT)
            }

        }



        /**
         * Checks if the service is running
         *
         * @param context      The context to use
         * @param serviceClass The class to check
         * @return true if running, false otherwise
         */
        @JvmStatic
        fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
            try {
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Compares fully qualified class names against each running service that is
                // returned; any exception is logged and the method yields false.
                for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.name == service.service.className) {
                        return true
                    }
                }
            } catch (e: Exception) {
                KLog.e(tagOf(this), "Unable to check if service is running", e)
            }

            return false
        }

        /**
         * Checks if the user has provided us notification access
         *
         * @param context The context to use
         * @return True if enabled or if the setting cannot be read, false otherwise
         */
        @JvmStatic
        fun isNotificationServiceEnabled(context: Context): Boolean {
            val pkgName = context.packageName
            val flat = Settings.Secure.getString(context.contentResolver,
                    "enabled_notification_listeners")
            // A null setting counts as enabled. Otherwise this is a plain substring test on the
            // stored value, so any entry containing the package name matches.
            return flat == null || flat.contains(pkgName)
        }

        fun isBatteryOptimized(context: Context): Boolean {
            try {
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Optimized means the package is not on the ignore list; below API 23, or on
                    // error, the method returns false.
                    return !pm.isIgnoringBatteryOptimizations(context.packageName)
                }
            } catch (e: Exception) {
                KLog.e(tagOf(this), "Unable to check battery optimization settings", e)
            }

            return false
        }
    }
}
