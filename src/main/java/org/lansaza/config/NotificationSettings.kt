/*
 * Holds the notification preferences: refresh interval, notify mode and lock-screen visibility,
 * read from local config and parsed into enums. Mode and visibility are cached in nullable fields
 * on first read and cleared by onConfigChanged, so a change in the store is seen only after that
 * callback. isNotificationEnabled combines the mode with build flags and licensing to decide
 * whether a notification may be shown. The companion gathers static helpers, each taking a
 * Context, for battery optimization, background restriction, the notification listener setting and
 * running services.
 */
package org.lansaza.config

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.widget.Toast
import java.util.Locale
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.extensions.loggingTag
import org.lansaza.lib.extensions.showToast
import org.lansaza.lib.options.NetworkRefreshRate
import org.lansaza.lib.options.NotifyMode
import org.lansaza.lib.options.NotifyVisibility
import org.lansaza.lib.utils.SingletonHolder

/**
 * User notification settings
 */
class NotificationSettings private constructor(context: Context) : LocalConfigClient(context, true) {

    private var notifyModeValue : NotifyMode? = null
    private var notifyVisibilityValue : NotifyVisibility? = null
    val timeout = 15000
    /**
     * The tag is the package name with ".notification" appended, formatted with Locale.US so it
     * doesn't change with the device locale.
     */
    val notificationTag: String = String.format(Locale.US, "%s.notification", getContext().packageName)

    /**
     * Loaded from string resources on first access and then kept.
     */
    val processServiceName by lazy{
        this.loadProcessServiceName()
    }

    val refreshInterval: Long
        get() {

            // A blank or missing value becomes "M120", and the result must exactly name a
            // NetworkRefreshRate constant.
            val refresh = getString(KEY_WEATHER_REFRESH, "M120").nullIfBlank() ?: "M120"
            return try {
                NetworkRefreshRate.valueOf(refresh).refreshInMillis.toLong()
            } catch (ex: IllegalArgumentException) {
                KLog.warn(loggingTag, "Invalid network refresh rate $refresh, returning default")
                // A fallback of 7,200,000 ms, which is two hours, used when the stored name is
                // unknown.
                7200000L
            }

        }



    val fallbackRefreshInterval: Long
        get() = 900000L

    val notifyMode: NotifyMode
        get() {
            // Parsed once and cached until onConfigChanged clears it.
            if (notifyModeValue == null) {
                var mode = NotifyMode.AUTO
                val raw = getString(KEY_NOTIFY_MODE, mode.toString())
                try {
                    mode = NotifyMode.valueOf(raw)
                    // A stored DISABLED is turned into AUTO whenever the battery-optimization
                    // prompt would be needed, so the cached mode can differ from the stored one.
                    if (mode == NotifyMode.DISABLED && needsBatteryOptimizationPrompt(getContext())) {
                        // Force to auto
                        mode = NotifyMode.AUTO
                    }
                } catch (ex: Exception) {
                    KLog.warn(loggingTag, "Unable to get notify mode setting")
                    mode = NotifyMode.AUTO
                }
                notifyModeValue = mode
            }
            return notifyModeValue ?: NotifyMode.AUTO
        }


    val notifyVisibility: NotifyVisibility
        get() {
            if (notifyVisibilityValue == null) {
                // HIDE_ON_LOCK_SCREEN serves both as the default for a missing key and as the
                // fallback for an unparseable value.
                val raw = getString(KEY_NOTIFY_VISIBILITY, NotifyVisibility.HIDE_ON_LOCK_SCREEN.toString())
                try {
                    notifyVisibilityValue = NotifyVisibility.valueOf(raw)
                } catch (ex: Exception) {
                    KLog.warn(loggingTag, "Unable to get notify visibility setting")
                    notifyVisibilityValue = NotifyVisibility.HIDE_ON_LOCK_SCREEN
                }

            }
            return notifyVisibilityValue ?: NotifyVisibility.HIDE_ON_LOCK_SCREEN
        }

    val isNotificationEnabled: Boolean
        get() {
            val notifyMode = this.notifyMode
            val canShowNotification: Boolean

            // ALWAYS shows the notification unconditionally. DISABLED allows it only on Android P
            // or later with the notification service enabled. Any other mode shows it for a
            // licensed install when pro notifications are allowed or BFixType is enabled, and
            // otherwise falls back to canUseNotifications. For example, AUTO on an unlicensed
            // install with the service enabled gives true.
            if ( notifyMode == NotifyMode.ALWAYS) {
                canShowNotification = true
            } else if (notifyMode == NotifyMode.DISABLED) {
                canShowNotification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && BuildEnv.isNotificationServiceEnabled()
            } else if ((BuildEnv.allowsProNotification() || BFixType.isEnabled(getContext()))
                    && BillingConfig.getInstance(getContext()).isLicensed) {
                canShowNotification = true
            } else {
                canShowNotification = canUseNotifications
            }

            return canShowNotification
        }

    val canUseNotifications: Boolean
        get() = BuildEnv.isNotificationServiceEnabled()


    override fun onConfigChanged() {
        // Clearing both caches makes the next read of notifyMode and notifyVisibility parse the
        // store again.
        notifyModeValue = null
        notifyVisibilityValue = null
    }

    companion object : SingletonHolder<NotificationSettings, Context>(::NotificationSettings) {
        const val KEY_WEATHER_REFRESH = "settings_weather_refresh"
        const val KEY_NOTIFY_MODE = "settings_notifymode"
        const val KEY_NOTIFY_VISIBILITY = "settings_notifyvisibility"
        const val NOTIFICATION_ID = 1

        /**
         * Returns true when battery optimizations apply to the app, false if that can't be checked
         */
        @JvmStatic
        fun isIgnoringBatteryOptimizations(context: Context): Boolean {
            return try {
                val powerManager = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                // The PowerManager answer is negated, so true means the app is not exempt; any
                // exception, including a failed cast, yields false.
                !powerManager.isIgnoringBatteryOptimizations(context.packageName)
            } catch (ex: Exception) {
                KLog.warnWithError(loggingTag, "Unable to check battery optimization settings", ex)
                false
            }
        }

        /**
         * Returns whether the app's background activity is restricted
         */
        fun isBackgroundRestricted(context: Context): Boolean {
            try {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // On P and later, for builds that aren't privileged, this uses
                // ActivityManager.isBackgroundRestricted. Otherwise, and after any exception, it
                // falls back to the battery optimization check.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !BuildEnv.isPrivilegedBuild()) {
                    am.isBackgroundRestricted
                } else {
                    isIgnoringBatteryOptimizations(context)
                }
            } catch (ex: Exception) {
                KLog.warnWithError(loggingTag, "Unable to check background restriction settings", ex)
                return isIgnoringBatteryOptimizations(context)
            }

        }

        /**
         * Returns whether the user should be asked to exclude the app from battery optimizations.
         */
        @JvmStatic
        fun needsBatteryOptimizationPrompt(context: Context): Boolean {
            // True only when the notification service is enabled and either the app is not exempt
            // from battery optimization or the device runs API 34 or later.
            return BuildEnv.isNotificationServiceEnabled() && (isIgnoringBatteryOptimizations(context)
                    || (Build.VERSION.SDK_INT >= 34)
                    )
        }

        private fun createBatterySettingsIntent(): Intent {
            val intent = Intent()
            intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            return intent
        }

        @SuppressLint("BatteryLife")
        fun requestBatteryOptimizationExemption(context: Context) {
            try {
                // Privileged builds ask directly for this package's exemption. Other builds open
                // the general optimization settings list and show the
                // notification_disable_optimization string as a toast. If no activity handles the
                // intent, the error is logged and its message is shown as a toast.
                if (BuildEnv.isPrivilegedBuild()) {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    intent.data = Uri.parse("package:" + context.packageName)
                    context.startActivity(intent)
                } else {
                    context.startActivity(createBatterySettingsIntent())
                    Toast.makeText(context, AppResources.Strings.notification_disable_optimization, Toast.LENGTH_LONG).show()
                }
            } catch (ex: ActivityNotFoundException) {
                KLog.error(loggingTag, "Unable to open Android Battery Optimization Settings", ex)
                context.showToast(ex.localizedMessage)
            }

        }

        /**
         * Returns true when the setting can't be read
         */
        @JvmStatic
        fun isNotificationListenerEnabled(context: Context): Boolean {

            val pkgName = context.packageName
            // The secure setting lists the enabled listener components, and the package name is
            // matched as a substring of it.
            val flat = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
            return if(flat != null){
                flat.contains(pkgName)
            } else{
                true
            }

        }

        @JvmStatic
        fun isServiceRunning(context: Context, serviceClass : Class<*>): Boolean {

            try {
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Scans up to Integer.MAX_VALUE running services for a matching class name; any
                // exception is logged and reported as false.
                for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.name == service.service.className) {
                        return true
                    }
                }
            }catch(ex:Exception){
                KLog.warnWithError(loggingTag,"Unable to check if service is running",ex)
            }

            return false
        }
    }

    private fun loadProcessServiceName() : String{
        return this.getContext().getString(AppResources.Strings.process_service)
    }
}
