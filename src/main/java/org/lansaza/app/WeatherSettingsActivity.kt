/*
 * Builds the weather settings screen from two entries. The first shows the stored WeatherSource
 * and opens the provider settings. The second is a force-update entry driven by
 * WeatherSettingsViewModel state. The activity observes that state and asks for the entries to be
 * refreshed on each change, so the update entry's title, summary and icon follow whether an update
 * is running, has failed or is idle. describeWeather in the companion writes the idle summary from
 * the first stored location's last update time and current conditions.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import java.util.Locale
import kotlin.math.roundToInt
import org.joda.time.DateTimeZone
import org.lansaza.app.resources.R
import org.lansaza.config.LocaleConfig
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.viewmodel.WeatherSettingsViewModel
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationServiceBroker
import org.lansaza.lib.extensions.celsiusToFahrenheit
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.options.WeatherSource
import org.ocpsoft.prettytime.PrettyTime

class WeatherSettingsActivity : BaseSettingsActivity() {

    /**
     * Stays null until onCreate, and any entry built while it is null reads a null state and takes
     * the idle branches below.
     */
    private var viewModel: WeatherSettingsViewModel? = null
    override val activityTag: String
        get() = "settings_weather"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.settings_weather))
        viewModel = ViewModelProvider(this).get(WeatherSettingsViewModel::class.java).also {
            // Each state emission triggers a refresh of the entries, so the lambdas below can read
            // the new state value.
            it.state.observe(this, Observer { updateAppSettingsEntries() })
        }
    }

    override suspend fun getAppSettingsEntries() = listOf(
            AppSettingsEntry.create("settings_weather_provider") {

                setTitle(R.string.settings_weather_provider)
                setDescription(R.string.settings_weather_provider_desc)
                setValue(configClient.getEnum(key, WeatherSource::class))
                setIcon(R.drawable.ic_settings_icon_weather_provider)
                setOnClick {
                    startActivity(Intent(applicationContext, WeatherProviderSettingsActivity::class.java))
                }
            },
            AppSettingsEntry.create {
                val state = viewModel?.state?.value

                // Summary (Top text)
                setTitle(
                    if (state?.isUpdating == true) {
                        // attemptCount starts at zero, so the first attempt reads as 1 out of
                        // MAX_ATTEMPTS.
                        String.format("%s %d/%d",
                            applicationContext.getString(R.string.action_updating),
                            state.attemptCount + 1,
                            WeatherSettingsViewModel.MAX_ATTEMPTS)
                    } else
                        applicationContext.getString(R.string.settings_weather_update)
                )

                // Details (bottom text)
                setSummary(
                    when {
                        // Branch order sets priority: an error wins over an update in progress. A
                        // state that is not ready also shows its status text. Only a null or idle
                        // ready state reaches the weather description.
                        state?.hasError == true -> state.errorMessage(applicationContext)
                        state?.isUpdating == true -> state.statusText(applicationContext)
                        state?.isReady == false -> state.statusText(applicationContext)
                        else -> String.format("%s %s",
                            applicationContext.getString(R.string.settings_weather_update_desc),
                            describeWeather(applicationContext)
                        )
                    }
                )

                // Icon (left)
                setIcon(
                    when {
                        state?.hasError == true -> R.drawable.ic_action_warning
                        state?.isUpdating == true -> null
                        state?.isReady == false -> null
                        else -> R.drawable.ic_settings_icon_weather_force_update
                    }
                )

                // Whole item enabling/disabling
                setEnabled(value == null)

                // Item click action
                setOnClick {
                    // The refresh result comes back through the state observer set up in onCreate,
                    // not through this callback.
                    viewModel?.refreshWeather(applicationContext)
                }
            }
        )
    companion object {
        @SuppressLint("DefaultLocale")
        fun describeWeather(context: Context): String {
        // Get the location module values
        val moduleValues = BrokerManager.getInstance(context).getOrCreateBroker(BrokerType.LOCATION) as LocationServiceBroker
        // Only the location at index 0 is described.
        val location = moduleValues.getLocation(0)
        val data = location.weatherData
        val config = LocaleConfig.get(context)
        // A null or blank condition gives empty details, and the summary then shows only the
        // relative update time.
        val details = data.current.condition.nullIfBlank()?.let { condition ->
            String.format("(%s) %s %s%s°",
                location.address.locality,
                condition,
                data.current.temperature.let { temperature ->
                    (if (!config.isMetric)
                        temperature.celsiusToFahrenheit()
                    else
                        temperature).roundToInt()
                },
                config.temperatureUnit)
        } ?: ""

        // A last update at or before the epoch in UTC counts as never updated, and the lowercased
        // "none" string is shown instead.
        val update = if (data.getLastUpdate(DateTimeZone.UTC).millis > 0)
            DateTimeZone.getDefault().let { zone ->
                data.getLastUpdate(zone)
                    .let {
                        // The trim removes the trailing space left when details is empty.
                        String.format("%s %s", PrettyTime().format(it.toDate()), details).trim()
                    }

            }

        else
            context.getString(R.string.action_none)
                .lowercase(Locale.getDefault())

            return update
        }
    }
}
