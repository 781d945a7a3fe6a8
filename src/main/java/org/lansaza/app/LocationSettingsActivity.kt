package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import org.lansaza.config.LocationStore
import org.lansaza.lib.appsettings.data.AppSettingsEntryBuilder
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.extensions.appendOptional
import org.lansaza.lib.options.Location2
import org.lansaza.lib.options.ReverseGeocoderSource

class LocationSettingsActivity : BaseSettingsActivity() {

    override val activityTag = "settings_location"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolBarTitle(getString(R.string.settings_location))
    }

    override suspend fun createEntries(): List<AppSettingsEntryBuilder> {
        val entries = mutableListOf<AppSettingsEntryBuilder>()

        entries.add(AppSettingsEntryBuilder.appSettingsEntry("settings_reverse_geocoder") {
            titleRes = R.string.settings_location_provider
            descriptionRes = R.string.settings_location_provider_desc
            value = preferenceProvider.getEnumValue(key, ReverseGeocoderSource::class)
            icon = R.drawable.ic_map_search
        })
        entries.add(AppSettingsEntryBuilder.appSettingsEntry(type = AppSettingsEntryType.SETTINGS_DIVIDER))

        for (i in 0 until 4) {
            val pref = when (i) {
                1 -> R.string.option_location_alt1
                2 -> R.string.option_location_alt2
                3 -> R.string.option_location_alt3
                else -> R.string.option_location_primary
            }
            entries.add(AppSettingsEntryBuilder.appSettingsEntry(key = LocationStore.keyFor(i)) {
                titleRes = pref
                clickable = true
                val loc = Location2.parse(
                    preferenceProvider.getString(
                        key, if (i == 0) "" else Location2.getLocationJson(
                            applicationContext, i
                        )
                    )
                )
                summary = StringBuilder()
                    .append(loc.describe(applicationContext))
                    .appendOptional(
                        i != 0,
                        "\n${loc.timeZone}"
                    )
                    .toString()
                    .trim(' ', '\n')
                onClick {
                    val intent = Intent(applicationContext, LocationPickerSettingsActivity::class.java)
                    intent.putExtra(LocationPickerSettingsActivity.EXTRA_LOCATION_INDEX, i)
                    startActivity(intent)
                }
            })
        }

        return entries
    }

}
