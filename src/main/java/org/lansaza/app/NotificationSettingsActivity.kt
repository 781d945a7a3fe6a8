/*
 * Builds a settings screen with two notification entries: a notify mode choice and a notify
 * visibility choice. Their defaults come from configClient and ServiceConfig. The mode entry gets
 * a change validator chosen by SDK level. On P and above, the validator sends the user to the
 * system notification settings when the chosen value contradicts whether notifications are
 * currently on. On O, it refuses DISABLED while the battery-optimization warning applies and shows
 * an explanatory dialog instead. The visibility entry is enabled only when the effective mode is
 * not DISABLED.
 */
package org.lansaza.app

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import resources.Resources.DrawableRes as DrawableResources
import resources.Resources.StringRes as StringResources
import org.lansaza.config.ServiceConfig
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.dialogs.CustomDialogView
import org.lansaza.lib.extensions.createAlertDialog
import org.lansaza.lib.extensions.startActivitySafely
import org.lansaza.lib.options.NotifyMode
import org.lansaza.lib.options.NotifyVisibility

class NotificationSettingsActivity : BaseSettingsActivity() {

    /**
     * Recomputed on every read, so it always reflects the current stored value and
     * battery-optimization state.
     */
    private val notifyMode: NotifyMode
        get() {
            var mode: NotifyMode? = configClient.getEnum("settings_notifymode", NotifyMode::class)
            // A stored DISABLED only counts while the battery-optimization warning does not apply;
            // otherwise it, like a missing value, reads as AUTO.
            if (NotifyMode.DISABLED == mode && ServiceConfig.shouldWarnBatteryOptimization(this)) {
                mode = null
            }
            return mode ?: NotifyMode.AUTO
        }

    override val activityTag: String = "settings_notification"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(
            getString(StringResources.settings_category_notification)
        )
    }

    override suspend fun getAppSettingsEntries(): List<AppSettingsEntry> {

        val activity = this
        return listOf(
            AppSettingsEntry.create("settings_notifymode") {
                setTitle(StringResources.settings_notifymode)
                setIcon(DrawableResources.ic_settings_icon_notification_mode)
                setDefaultValue(activity.notifyMode)
                // Below M, the entry still shows its default but cannot be changed.
                setEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                // Decides whether the newly selected value may be stored
                val predicate: ((Any?) -> Boolean) =
                    when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> { newValue ->
                            val config = ServiceConfig.getInstance(activity)
                            // The P branch meets the O requirement of isNotificationEnabled, and
                            // the channel checked is the one named by the service config.
                            val enabled =
                                activity.isNotificationEnabled(
                                    activity.applicationContext,
                                    config.notificationProcessName
                                )
                            val storedValue =
                                NotifyMode.DISABLED.toString() == newValue
                            // A rejection happens when the choice disagrees with the system state.
                            // For example, if notifications are off and the user picks AUTO,
                            // enabled is false and storedValue is false, so the notification
                            // settings open and false keeps the old value. Picking DISABLED while
                            // notifications are off is accepted.
                            if (storedValue && enabled || !storedValue && !enabled) {
                                activity.openNotificationSettings(activity.applicationContext)
                                false
                            } else {
                                true
                            }
                        }
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> { newValue ->
                            var stored = true
                            if (NotifyMode.DISABLED.toString() == newValue) {
                                if (ServiceConfig.shouldWarnBatteryOptimization(activity.applicationContext)) {
                                    stored = false
                                    // The O branch satisfies the M requirement of the dialog
                                    // method, and the value is not stored whether or not the user
                                    // acts on the dialog.
                                    showBatteryOptimizationDialog()
                                }
                            }
                            stored
                        }
                        else -> { _ -> true }
                    }
                setChangeValidator(predicate)
            },
            AppSettingsEntry.create("settings_notifyvisibility") {
                setTitle(StringResources.settings_notifyvisibility)
                setDefaultValue(configClient.getEnum(key, NotifyVisibility::class))
                setIcon(DrawableResources.ic_settings_icon_notification_visibility)
                // Evaluated only when the entries are built, using the effective mode. A stored
                // DISABLED that reads as AUTO therefore still enables this entry.
                setEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.notifyMode != NotifyMode.DISABLED)
            }
        )
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun showBatteryOptimizationDialog() {
        // Two messages separated by spacers, plus a link that opens an external page through
        // startActivitySafely.
        val customDialogView = CustomDialogView(this)
            .addMessage(StringResources.dialog_optimization_enabled_warning).addSpacer()
            .addMessage(StringResources.dialog_optimization_disable_howto).addSpacer()
            .addLink(StringResources.action_more_info) {
                startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/battery")))
            }
        // Cancel only dismisses, while the positive button opens the system battery-optimization
        // settings for this activity.
        createAlertDialog(this)
            .setView(customDialogView)
            .setTitle(StringResources.dialog_warning_title)
            .setNegativeButton(android.R.string.cancel, DismissClickListener)
            .setPositiveButton(
                StringResources.open_battery_optimization_settings,
                DialogInterface.OnClickListener { _, _ -> ServiceConfig.openBatteryOptimizationSettings(this@NotificationSettingsActivity) })
            .show()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun isNotificationEnabled(context: Context, channel: String?): Boolean {
        // If the app as a whole is blocked, no channel check is needed and the result is false.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false
        }
        if (!TextUtils.isEmpty(channel)) {
            val manager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = manager.getNotificationChannel(channel)
            // A channel the system does not know counts as enabled. Only importance NONE, meaning
            // the user switched the channel off, counts as disabled.
            return notificationChannel == null || notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
        }
        // A null or empty channel name yields false even when app-level notifications are on.
        return false
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun openNotificationSettings(context: Context) {
        // NEW_TASK is needed because callers pass the application context, and starting an
        // activity from a non-activity context requires that flag.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        context.startActivity(intent)
    }
}
