/*
 * Shows the location settings list: the reverse geocoder choice, which the picker's search also
 * reads, followed by one entry for each location slot from 0 to 3. Each slot's summary is decoded
 * from its stored JSON. Tapping a slot opens LocationPickerSettingsActivity with that slot's
 * index.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import org.lansaza.app.resources.R
import org.lansaza.config.WeatherConfig
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.extensions.appendIf
import org.lansaza.lib.location.LocationOption
import org.lansaza.lib.options.ReverseGeocoderSource

class LocationSettingsActivity : BaseSettingsActivity() {

    override val activityTag = "settings_location"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolBarTitle(getString(R.string.settings_location))
    }

    override suspend fun getAppSettingsEntries(): List<AppSettingsEntry> {
        val entries = mutableListOf<AppSettingsEntry>()

        entries.add(AppSettingsEntry.create("settings_reverse_geocoder") {
            setTitle(R.string.settings_location_provider)
            setDescription(R.string.settings_location_provider_desc)
            // Uses the same key that the picker reads to choose the geocoder for its place search.
            setValue(configClient.getEnum(key, ReverseGeocoderSource::class))
            icon = R.drawable.ic_map_search
        })
        entries.add(AppSettingsEntry.create(type = AppSettingsEntryType.SETTINGS_DIVIDER))

        // Slot 0 is the primary location; slots 1 to 3 are the alternates.
        for (i in 0 until 4) {
            val pref = when (i) {
                1 -> R.string.option_location_alt1
                2 -> R.string.option_location_alt2
                3 -> R.string.option_location_alt3
                else -> R.string.option_location_primary
            }
            entries.add(AppSettingsEntry.create(key = WeatherConfig.getLocationKey(i)) {
                setTitle(pref)
                // An unset slot 0 falls back to an empty string, while the alternates fall back to
                // their built-in default location.
                val loc = LocationOption.fromJson(
                    configClient.getString(
                        key, if (i == 0) "" else LocationOption.getDefaultLocation(
                            applicationContext, i
                        )
                    )
                )
                // Alternate slots add their timezone on a second line. Trimming removes stray
                // spaces or newlines, for example when one part is empty.
                setSummary(StringBuilder()
                    .append(loc.toString())
                    .appendIf(
                        i != 0,
                        "\n${loc.timezoneId}"
                    )
                    .toString()
                    .trim(' ', '\n'))
                onClick {
                    val intent = Intent(applicationContext, LocationPickerSettingsActivity::class.java)
                    // The picker reads this index to decide which slot to save, and whether to
                    // show the GPS button.
                    intent.putExtra(LocationPickerSettingsActivity.EXTRA_LOCATION_INDEX, i)
                    startActivity(intent)
                }
            })
        }

        return entries
    }

}
