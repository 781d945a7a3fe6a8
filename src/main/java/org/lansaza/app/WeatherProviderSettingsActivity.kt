/*
 * Lists the weather sources on a settings screen and saves the chosen one in WeatherConfig.
 * Built-in sources are saved as soon as they are clicked. Sources that need the plugin first go
 * through a license check in the view model. If that check fails, the plugin's subscription screen
 * opens, and its result runs the same check again. Each change to the view model's selectedSource
 * rebuilds the list, and its value decides which plugin entry is checked and highlighted.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import org.lansaza.config.BuildEnv
import org.lansaza.config.WeatherConfig
import org.lansaza.lib.KLog
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.appsettings.viewmodel.WeatherProviderSettingsViewModel
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationServiceBroker
import org.lansaza.lib.extensions.appendIf
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.isPackageInstalled
import org.lansaza.lib.options.WeatherSource
import org.lansaza.lib.utils.IdGenerator
import org.lansaza.lib.utils.PackageUtils
import resources.R
import java.util.EnumSet

/**
 * Weather provider settings
 */
class WeatherProviderSettingsActivity : BaseSettingsActivity() {

    /**
     * Null until onCreate assigns it. Every use goes through a safe call, so while it is null no
     * license check runs and no plugin entry is checked.
     */
    private var viewModel: WeatherProviderSettingsViewModel? = null

    override val shortAppName: String
        get() = getString(R.string.settings_weather)

    override val activityTag: String
        get() = "weatherprovider"


    override fun onPostSetup() {
    }


    /**
     * Builds one "- " line per feature and then turns each newline into a space and trims, so the
     * summary reads as a single line. The hourly part appears only when hourlyForecast is above
     * zero, and extraInfo is added in parentheses only when it is not blank.
     */
    @SuppressLint("DefaultLocale")
    private fun buildForecastSummary(forecastDays: Int,
                                     hourlyForecast: Int,
                                     hourlyStep: Int,
                                     hasChanceOfRain: Boolean,
                                     hasPrecipitations: Boolean,
                                     extraInfo: String = ""): String {
        // Example: 7 days, hourly 48 with step 1, rain true, precipitations false and no extra
        // info give "- <forecast>: 7 <days> - <hourly>: 48/1 <hours> - <chance of rain>".
        return StringBuilder()
            .append("- ${getString(R.string.settings_weather_forecast)}: $forecastDays ${getString(R.string.settings_weather_days)}\n")
            .appendIf(hourlyForecast > 0, String.format("- %s: %d/%d %s\n", getString(R.string.settings_weather_forecast_hourly), hourlyForecast, hourlyStep, getString(R.string.settings_weather_hours)))
            .appendIf(hasChanceOfRain, String.format("- %s\n", getString(R.string.settings_weather_chance_of_rain)))
            .appendIf(hasPrecipitations, String.format("- %s\n", getString(R.string.settings_weather_precipitations)))
            .appendIf(extraInfo.isNotBlank(), " (${extraInfo})")
            .toString()
            .replace('\n', ' ')
            .trim()
    }

    /**
     * Entries are ordered as built-in sources, then a divider, then an optional plugin status
     * entry, then the plugin sources.
     */
    override suspend fun getAppSettingsEntries(): List<AppSettingsEntry> {
        val entries = ArrayList<AppSettingsEntry>()
        // The stored id is matched against each source's toString with case ignored, and the match
        // is marked as current.
        val currentProvider = WeatherConfig.getInstance(this).getSourceId()
        val pluginInstalled = isPackageInstalled("org.lansaza.weather")
        // PLUGIN and every source that requires the plugin are left out here; the plugin sources
        // are added in the last group.
        EnumSet.allOf(WeatherSource::class.java)
            .filter { it != WeatherSource.PLUGIN && !it.requiresPlugin() }
            .forEach { source ->
                entries.add(
                    AppSettingsEntry.create {
                        setTitle(source.label(applicationContext))
                        setSummary(buildForecastSummary(source.getForecastDays(), source.getHourlyForecast(), source.getHourlyStep(), source.hasChanceOfRain(), source.hasPrecipitations(), source.getExtraInfo(this@WeatherProviderSettingsActivity)))
                        setSelectable(true)
                        setCurrent(currentProvider.equals(source.toString(), ignoreCase = true))
                        // A built-in source is saved and the screen closes, with no license check.
                        setOnClick {
                            WeatherConfig.getInstance(applicationContext).setWeatherSource(source)
                            finish()
                        }
                    }
                )
            }

        entries.add(AppSettingsEntry.create(type = AppSettingsEntryType.SETTINGS_DIVIDER))

        // A missing plugin adds the install entry. An installed plugin whose version code is below
        // the threshold adds a warning that opens its store page. A current plugin adds nothing
        // here.
        if (!pluginInstalled) {
            entries.add(AppSettingsEntry.create(type = AppSettingsEntryType.SETTINGS_WEATHER_PLUGIN))
        } else if (PackageUtils.getVersionCode(this, "org.lansaza.weather") < 120019705) {
            entries.add(AppSettingsEntry.create {
                setTitle(R.string.settings_weather_plugin_invalid)
                setDescription(R.string.settings_weather_plugin_outdated)
                setOnClick {
                    BuildEnv.openStore(applicationContext, "org.lansaza.weather")
                }
                setIcon(R.drawable.ic_action_warning)
            })
        }

        // Plugin sources are listed even when the plugin is not installed; the install state only
        // changes highlighting.
        EnumSet.allOf(WeatherSource::class.java)
            .filter { it.requiresPlugin() }
            .forEach { source ->
                entries.add(
                    AppSettingsEntry.create {
                        setTitle(source.label(applicationContext))
                        setSummary(buildForecastSummary(source.getForecastDays(), source.getHourlyForecast(), source.getHourlyStep(), source.hasChanceOfRain(), source.hasPrecipitations(), source.getExtraInfo(this@WeatherProviderSettingsActivity)))
                        setSelectable(true)
                        setCurrent(currentProvider.equals(source.toString(), ignoreCase = true))
                        // let runs even on a null value. So with no selection yet, or a null view
                        // model, every plugin source is highlighted when the plugin is installed.
                        // Once a source is selected, only that source stays highlighted.
                        setHighlighted(pluginInstalled && viewModel?.selectedSource?.value.let { selected ->
                            selected == null || selected == source })
                        setChecked(viewModel?.selectedSource?.value == source)
                        setOnClick {
                            // Clicking never saves a plugin source directly; the source is saved
                            // only after its license is confirmed.
                            startProviderValidation(source)
                        }
                    }
                )

            }
        return entries
    }

    /**
     * Check that selected provider has a valid weather license
     */
    private fun startProviderValidation(source: WeatherSource) {
        // The location broker is notified each time a check starts, including a check started
        // again from onActivityResult.
        val locationBroker = BrokerManager.getInstance(applicationContext)
            .getOrCreateBroker(BrokerType.LOCATION) as LocationServiceBroker
        locationBroker.notifySubsChanged()
        // The callback runs later. Success saves the source and closes the screen; failure logs
        // the error and opens the plugin's subscription screen.
        viewModel?.validateLicense(this, source) { result ->
            if (result.isSuccess) {
                WeatherConfig.getInstance(applicationContext).setWeatherSource(source)
                finish()
            } else {
                KLog.warnThrowable(getTag(this), "License invalid", result.exceptionOrNull())
                launchSubscriptionSettings(source)
            }
        }
        // The list is rebuilt at once, without waiting for the license callback.
        updateAppSettingsEntries()
    }

    /**
     * Launches the subscription settings for the given weather service
     */
    private fun launchSubscriptionSettings(source: WeatherSource) {
        // An explicit intent to the plugin's subscription activity, sent with the service as
        // "backend." plus the source's toString, the theme as DARK or LIGHT, and the accent color.
        // The result comes back through onActivityResult under serviceRequestCode.
        val service = Intent()
        service.component = ComponentName(
            "org.lansaza.weather",
            "org.lansaza.weather.SubscriptionSettingsActivity"
        )
        service.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        service.putExtra("org.lansaza.weather.extra.SERVICE_NAME", "backend.$source")
        service.putExtra("org.lansaza.weather.extra.THEME", if (getCurrentTheme()?.isDark() == true) "DARK" else "LIGHT")
        service.putExtra("org.lansaza.weather.extra.ACCENT_COLOR", getThemeColor(R.attr.colorAccent))
        service.putExtra("org.lansaza.weather.extra.EXPLICIT", false)
        startActivityForResult(service, serviceRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result that carries the service name is handled. The "backend." prefix is
        // stripped and the rest is resolved with valueOf, so "backend.X" becomes X.
        if (requestCode == serviceRequestCode && resultCode == Activity.RESULT_OK
            && data != null && data.hasExtra("org.lansaza.weather.extra.SERVICE_NAME")) {
            try {
                startProviderValidation(
                    WeatherSource.valueOf(
                        data.getStringExtra("org.lansaza.weather.extra.SERVICE_NAME")
                            ?.replace("backend.", "") ?: ""
                    )
                )
            } catch (e: PackageManager.NameNotFoundException) {
                // A NameNotFoundException raised while starting the check is logged and shown in a
                // snackbar.
                KLog.warnThrowable(getTag(this), "Unable to get info for selected service", e)
                showSnackBar(throwable = e)
            }
        }
        // super receives every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ViewModelProvider(this)[WeatherProviderSettingsViewModel::class.java]
        // The observer is registered before the field is set. Each selection change rebuilds the
        // entries, which read the selection back from the view model.
        viewModel.selectedSource.observe(this) { onSourceChanged(it) }
        this.viewModel = viewModel

        setToolBarTitle(getString(R.string.settings_weather_provider))
    }

    private fun onSourceChanged(source: WeatherSource?) {
        updateAppSettingsEntries()
    }

    companion object {

        /**
         * Taken once per process and shared by every instance, so results from the subscription
         * screen can be recognised; requestCode exposes it to other classes.
         */
        private val serviceRequestCode = IdGenerator.nextId()

        val requestCode: Int
            get() = WeatherProviderSettingsActivity.serviceRequestCode
    }
}
