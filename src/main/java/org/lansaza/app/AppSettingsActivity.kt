/*
 * Builds the top-level settings screen as an ordered list of entries. Each entry is made by
 * AppSettingsEntry.create and then filled in by a private configurer that sets its title, icon,
 * optional description or summary, visibility and click action. Most click actions open a
 * sub-settings activity through startSettingsActivity; the others open a help page, the paywall,
 * battery-optimization settings or the wallpaper picker. Some entries are only added to the list
 * when a variant or service check passes, while others are always added but hidden through
 * setVisible. onCreate also opens notification settings at once when the launching intent carries
 * NOTIFICATION_EXTRA.
 */
package org.lansaza.app

import android.os.Bundle
import android.os.Build
import org.lansaza.config.BillingConfig
import org.lansaza.config.BuildEnv
import org.lansaza.config.ServiceConfig
import org.lansaza.config.WallpaperConfig
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.dialogs.AlertDialogHelper
import org.lansaza.lib.extensions.getEnumLabel
import org.lansaza.lib.extensions.openUri
import org.lansaza.lib.extensions.startAction
import org.lansaza.lib.options.Theme
import org.lansaza.lib.utils.IdGenerator
import resources.Resources.DrawableRes
import resources.Resources.StringRes

/**
 * Supplies its rows by overriding getAppSettingsEntries, and the rows keep the order in which that
 * method appends them.
 */
class AppSettingsActivity : BaseSettingsActivity() {

    companion object {
        /**
         * Intent extra key checked in onCreate; only its presence matters, and its value is never
         * read.
         */
        const val NOTIFICATION_EXTRA = "org.lansaza.extra.settings.NOTIFICATION"

    }

    override val activityTag: String = "settings"

    /**
     * with(AppSettingsEntry) puts the companion's create in scope. Inside each create lambda,
     * `this` is the new entry, and it is passed to the configurer along with the activity. The
     * list is rebuilt on every call, so the variant, notification-service and battery checks
     * reflect state at the moment of the call.
     */
    override suspend fun getAppSettingsEntries(): List<AppSettingsEntry> = with(AppSettingsEntry) {
        val list = mutableListOf<AppSettingsEntry>()

        // The version-info row is added unconditionally and comes first.
        list += create(type = AppSettingsEntryType.SETTINGS_VERSION_INFO)

        // Both conditions must hold: for example, a widget-variant build never gets this notice,
        // whatever the notification-service state.
        if (BuildEnv.getVariant() == AppVariant.wallpaper && !ServiceConfig.isNotificationServiceEnabled(applicationContext)) {
            list += create(type = AppSettingsEntryType.SETTINGS_NOTICE) { touchDelayWarningEntry(this@AppSettingsActivity, this) }
        }

        // The warning row is either in the list or absent for the whole life of this list, since
        // the check runs only while the list is built.
        if (ServiceConfig.shouldWarnBatteryOptimization(applicationContext)) {
            list += create(type = AppSettingsEntryType.SETTINGS_WARNING) { batteryOptimizationEntry(this@AppSettingsActivity, this) }
        }

        // Dividers split the status rows, the purchase and appearance group, and the category
        // links.
        list += create(type = AppSettingsEntryType.SETTINGS_DIVIDER)

        // Always added; goProEntry decides from the license state whether the row is visible.
        list += create { goProEntry(this@AppSettingsActivity, this) }

        // Gated twice: the row is only in the list for the wallpaper variant, and
        // wallpaperPickerEntry can still hide it.
        if (BuildEnv.getVariant() == AppVariant.wallpaper) {
            list += create { wallpaperPickerEntry(this@AppSettingsActivity, this) }
        }

        // themeEntry reads its summary under entry.tag, so this tag is the settings key being
        // displayed. Renaming it changes which stored value is shown.
        list += create(tag = "settings_theme") { themeEntry(this@AppSettingsActivity, this) }

        list += create(type = AppSettingsEntryType.SETTINGS_DIVIDER)

        // Category links. The watch, widget, area51 and debug rows are always in the list and are
        // hidden through setVisible rather than left out.
        list += create { generalEntry(this@AppSettingsActivity, this) }
        list += create { watchEntry(this@AppSettingsActivity, this) }
        list += create { notificationEntry(this@AppSettingsActivity, this) }
        list += create { widgetEntry(this@AppSettingsActivity, this) }
        list += create { weatherEntry(this@AppSettingsActivity, this) }
        list += create { locationEntry(this@AppSettingsActivity, this) }
        list += create { supportEntry(this@AppSettingsActivity, this) }

        list += create { advancedEntry(this@AppSettingsActivity, this) }
        list += create { area51Entry(this@AppSettingsActivity, this) }
        list += create { debugEntry(this@AppSettingsActivity, this) }

        list
    }

    /**
     * Each configurer follows the same pattern: it runs on the entry inside entry.run, so the
     * setters apply to that entry, and the click lambda's `it` is handed on to the click method.
     */
    private fun touchDelayWarningEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.settings_touch_delay_warning)
            setDescriptionRes(StringRes.settings_touch_delay_warning_desc)
            setIconRes(DrawableRes.ic_touch)
            setOnClick { openTouchDelayHelp(activity, it) }
        }
    }

    private fun openTouchDelayHelp(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        // Opens an external help page through the openUri extension on the activity.
        activity.openUri("https://help.example/5secs")
    }

    private fun batteryOptimizationEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.settings_battery_optimization_warning)
            setDescriptionRes(StringRes.settings_battery_optimization_warning_desc)
            setIconRes(DrawableRes.ic_function_bi)
            setOnClick { onBatteryOptimizationClick(activity, it) }
        }
    }

    private fun onBatteryOptimizationClick(
        activity: AppSettingsActivity,
        entry: AppSettingsEntry
    ) {
        // On API 23 (M) and later, ServiceConfig opens the system battery-optimization screen.
        // Earlier releases instead start the app's own dialog action string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ServiceConfig.openBatteryOptimizationSettings(activity)
        } else {
            activity.startAction("org.lansaza.DIALOG_BATTERY_OPTIMIZATION")
        }
    }

    private fun locationEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.settings_location)
            setIconRes(DrawableRes.ic_settings_icon_location)
            setOnClick { openLocationSettings(activity, it) }
        }
    }

    private fun openLocationSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        // Like the other open* methods, this passes the target activity's KClass to the inherited
        // startSettingsActivity.
        activity.startSettingsActivity(LocationSettingsActivity::class)
    }

    private fun supportEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.support)
            setIconRes(DrawableRes.ic_settings_icon_support)
            setOnClick { openSupportSettings(activity, it) }
        }
    }

    private fun openSupportSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        activity.startSettingsActivity(SupportSettingsActivity::class)
    }

    private fun advancedEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.settings_advanced)
            setIconRes(DrawableRes.ic_settings_icon_advanced)
            setOnClick { openAdvancedSettings(activity, it) }
        }
    }

    private fun openAdvancedSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        activity.startSettingsActivity(AdvancedSettingsActivity::class)
    }

    private fun area51Entry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.settings_area51)
            setIconRes(DrawableRes.ic_settings_icon_area51)
            setOnClick { openArea51Settings(activity, it) }
            // The Area 51 link is shown only when BuildEnv.isExperimental() returns true.
            setVisible(BuildEnv.isExperimental())
        }
    }

    private fun openArea51Settings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        activity.startSettingsActivity(Area51SettingsActivity::class)
    }

    private fun debugEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            // A literal title is used here instead of a string resource.
            setTitleText("Debug")
            setIconRes(DrawableRes.ic_settings_icon_bug_report)
            setOnClick { openDebugSettings(activity, it) }
            setVisible(BuildEnv.isDebug())
        }
    }

    private fun openDebugSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        activity.startSettingsActivity(DebugSettingsActivity::class)
    }

    private fun goProEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.settings_gopro)
            setDescriptionRes(StringRes.settings_gopro_desc)
            // The boolean is computed when this configurer runs. A license obtained afterwards
            // only hides the row once the list is built again.
            setVisible(!BillingConfig.getInstance(applicationContext).isLicensed)
            setOnClick { onGoProClick(activity, it) }
            setIconRes(DrawableRes.ic_settings_icon_go_pro)
        }
    }

    private fun onGoProClick(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        // Delegates to the inherited openPayWall.
        activity.openPayWall()
    }

    private fun wallpaperPickerEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.settings_wallpaper_picker)
            setDescriptionRes(StringRes.settings_wallpaper_picker_desc)
            setIconRes(DrawableRes.ic_settings_icon_set_wallpaper)
            setOnClick { onWallpaperPickerClick(activity, it) }
            // Hidden when the app's wallpaper is already the current one. Together with the
            // variant check, the row shows only on wallpaper builds that are not yet set as
            // wallpaper.
            setVisible(!WallpaperConfig.getInstance(applicationContext).isCurrentWallpaper)
        }
    }

    private fun onWallpaperPickerClick(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        // The trailing lambda given to startWallpaperPicker shows the no-wallpaper-support dialog
        // when WallpaperConfig invokes it.
        WallpaperConfig.startWallpaperPicker(activity, 1) { showWallpaperError(activity) }
    }

    private fun showWallpaperError(activity: AppSettingsActivity) {
        // The dialog uses the generic error title and the no-wallpaper-support message from string
        // resources.
        AlertDialogHelper.showDialog(
            activity,
            StringRes.error,
            StringRes.error_no_wp_support,
            false
        )
    }

    private fun themeEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.settings_theme)
            // Reads the stored Theme enum through configClient and shows its label as the summary.
            // The label is fixed when the configurer runs, so it reflects the value at list-build
            // time.
            setSummaryText(activity.configClient.getEnum(entry.tag ?: "", Theme::class).getEnumLabel(activity))
            setIconRes(DrawableRes.ic_settings_icon_dark_mode)
        }
    }

    private fun generalEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.settings_general)
            setIconRes(DrawableRes.ic_settings_icon_general)
            setOnClick { openGeneralSettings(activity, it) }
        }
    }

    private fun openGeneralSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        activity.startSettingsActivity(GeneralSettingsActivity::class)
    }

    private fun watchEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.settings_watch)
            // The watch row stays in the list on every build and is visible only when
            // BuildEnv.isWatch() is true.
            setVisible(BuildEnv.isWatch())
            setIconRes(DrawableRes.ic_watch)
            setOnClick { openWatchSettings(activity, it) }
        }
    }

    private fun openWatchSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        activity.startSettingsActivity(WatchSettingsActivity::class)
    }

    private fun notificationEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.editor_settings_notification)
            // Notification settings are always visible.
            setVisible(true)
            setIconRes(DrawableRes.ic_settings_icon_notification_mode)
            setOnClick { openNotificationSettings(activity, it) }
        }
    }

    private fun openNotificationSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        activity.startSettingsActivity(NotificationSettingsActivity::class)
    }

    private fun widgetEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            setTitleRes(StringRes.preset_variant_widget_name)
            // Visible only for the widget variant. Unlike the wallpaper picker, this row is kept
            // in the list and hidden rather than left out.
            setVisible(BuildEnv.getVariant() == AppVariant.widget)
            setIconRes(DrawableRes.ic_settings_icon_widget)
            setOnClick { openWidgetSettings(activity, it) }
        }
    }

    private fun openWidgetSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        activity.startSettingsActivity(WidgetSettingsActivity::class)
    }

    private fun weatherEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        entry.run {
            // The weather row has no visibility check, so it shows on every build.
            setTitleRes(StringRes.settings_weather)
            setIconRes(DrawableRes.ic_settings_icon_weather)
            setOnClick { openWeatherSettings(activity, it) }
        }
    }

    private fun openWeatherSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
        activity.startSettingsActivity(WeatherSettingsActivity::class)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first so the base class finishes its setup before the toolbar title
        // is set.
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(StringRes.settings_category_settings))

        // Check if we should launch Notification settings
        val intent = getIntent()
        // getIntent can be null, so it is checked first. When the extra is present, notification
        // settings are opened right after this screen's own setup.
        if (intent != null && intent.hasExtra(NOTIFICATION_EXTRA)) {
            startSettingsActivity(NotificationSettingsActivity::class)
        }
    }
}
