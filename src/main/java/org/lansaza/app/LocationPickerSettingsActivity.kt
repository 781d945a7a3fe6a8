/*
 * Lets the user choose the place stored in one of four weather location slots, with the slot taken
 * from an intent extra. Text typed in the debounced search field is sent to PlaceFinder.
 * Successful results are kept in searchResults and the list is rebuilt. The list also shows up to
 * five history entries, kept as a JSON array in a string preference. Picking an entry either saves
 * it at once or first resolves its timezone through the view model, whose option changes redraw
 * the list as a single loading row. Saving writes the slot through WeatherConfig, pushes the place
 * onto history and closes the activity.
 */
package org.lansaza.app

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import java.util.TimeZone
import org.lansaza.config.PermissionRequests
import org.lansaza.config.WeatherConfig
import org.lansaza.lib.KLog
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.appsettings.utils.PlaceFinder
import org.lansaza.lib.appsettings.viewmodel.LocationPickerSettingsViewModel
import org.lansaza.lib.extensions.isNetworkAvailable
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.location.LocationOption
import org.lansaza.lib.options.ReverseGeocoderSource
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.serialization.GsonFactory
import org.lansaza.lib.widget.DebouncedEditText

class LocationPickerSettingsActivity : BaseSettingsActivity() {

    /**
     * Built lazily, so PlaceFinder is only created on the first search.
     */
    private val placeFinder by lazy { PlaceFinder(applicationContext) }

    private var viewModel: LocationPickerSettingsViewModel? = null
    /**
     * Pairs of display name and JSON-encoded LocationOption from the last successful search; set
     * to null after an error, which hides the results section.
     */
    private var searchResults: List<Pair<String, String>>? = null
    /**
     * JSON array of LocationOption, read by getHistoryLocations and written by saveHistory.
     */
    private var locationHistoryPreference by StringPreference(LOCATION_HISTORY_KEY)

    override val activityTag = "locationpicker"

    override val shortAppName: String
        get() = getString(R.string.settings_location)

    @LayoutRes
    override fun getLayoutResId() = R.layout.k_location_picker_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolBarTitle(getString(R.string.settings_location))

        // The binding follows the activity lifecycle; fetch results and errors come back through
        // searchListener.
        findViewById<DebouncedEditText>(R.id.settings_location_search).bindCallback(searchListener, lifecycle)

        viewModel = ViewModelProvider(this).get(LocationPickerSettingsViewModel::class.java).apply {
            // Every change of the view model's option rebuilds the list, which lets
            // getAppSettingsEntries switch to the loading row while a timezone is computed.
            option.observe(this@LocationPickerSettingsActivity) { updateAppSettingsEntries() }
        }

        findViewById<MaterialButton>(R.id.settings_location_gps).apply {
            // Device location is offered only for slot 0. Saving without a location stores an
            // empty string for that slot.
            visibility = if (locationIndex == 0) View.VISIBLE else View.GONE
            setOnClickListener {
                if (Permission.LOCATION.isGranted(applicationContext)) {
                    saveLocationAndFinish()
                } else {
                    // When the permission has to be requested, saving continues in
                    // onRequestPermissionsResult.
                    requestPermission(PermissionRequests.getLocationPermission())
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // True when coarse location was among the requested permissions; whether it was actually
        // granted is checked next through Permission.LOCATION.
        val coarseGranted = permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)

        if (coarseGranted && Permission.LOCATION.isGranted(this)) {
            saveLocationAndFinish()
        }
    }

    @SuppressLint("MissingPermission")
    override suspend fun getAppSettingsEntries(): List<AppSettingsEntry> {
        val baseEntries = mutableListOf<AppSettingsEntry>()

        val viewModel = this.viewModel
        val location = viewModel?.option?.value
        // A non-null option means a timezone lookup is running, so only a loading row is shown
        // instead of results and history.
        if (location != null) {

            baseEntries.add(AppSettingsEntry.create {
                setTitle(R.string.action_saving)
                setDescription(R.string.settings_timezone_searching)
                setLoading(true)
            })

        } else {

            // The results section with its divider and header is added only when the last search
            // returned at least one place.
            searchResults?.takeIf { it.isNotEmpty() }?.apply {

                baseEntries.add(AppSettingsEntry.create(type = AppSettingsEntryType.SETTINGS_DIVIDER))
                baseEntries.add(AppSettingsEntry.create(type = AppSettingsEntryType.SETTINGS_HEADER) {
                    setTitle(R.string.settings_location_results)
                })

                baseEntries.addAll(this.map { entry ->
                    AppSettingsEntry.create {
                        setTitle(entry.first)
                        onClick {
                            val resultLocation = LocationOption.fromJson(entry.second)
                            // Slot 0 saves without a timezone lookup; slots 1 to 3 resolve the
                            // timezone first.
                            if (locationIndex != 0) {
                                lookupTimeZone(resultLocation)
                            } else {
                                saveLocationAndFinish(resultLocation)
                            }
                        }
                    }
                })
            }

            baseEntries.add(AppSettingsEntry.create(type = AppSettingsEntryType.SETTINGS_DIVIDER))
            baseEntries.add(AppSettingsEntry.create(type = AppSettingsEntryType.SETTINGS_HEADER) {
                setTitle(R.string.settings_location_history)
            })

            baseEntries.addAll(getHistoryLocations().map { entry ->
                AppSettingsEntry.create {
                    setTitle(entry.name)
                    setSummary("%s\n%s,%s".format(entry.timezoneId, entry.latitude, entry.longitude))
                    onClick {
                        // A history entry is saved directly only when it already has a timezone
                        // that differs from the device default. An empty id or the default id
                        // triggers a fresh lookup.
                        if (entry.timezoneId != TimeZone.getDefault().id && !entry.timezoneId.isNullOrEmpty()) {
                            saveLocationAndFinish(entry)
                        } else {
                            lookupTimeZone(entry)
                        }
                    }
                }
            })
        }

        return baseEntries
    }

    private fun lookupTimeZone(location: LocationOption) {
        // computeTZ reports through a callback. On failure the device default timezone is stored,
        // so the save still goes ahead and the activity finishes.
        viewModel?.computeTZ(applicationContext, location) { result ->
            result.exceptionOrNull()?.let {
                KLog.warn(tag, "Unable to get TZ, using default", it)
            }
            location.timezoneId = result.getOrNull()?.id ?: TimeZone.getDefault().id
            saveLocationAndFinish(location)
        }
        // Refreshes the list right away, before the callback runs.
        updateAppSettingsEntries()
    }

    private val locationIndex: Int
        get() {
            val index = intent?.getIntExtra(EXTRA_LOCATION_INDEX, 0) ?: 0
            // A missing extra or a value of 4 or more maps to slot 0; for example, 7 becomes 0.
            return if (index < 4) index else 0
        }

    private fun getHistoryLocations(): Array<LocationOption> {
        val historyPref = locationHistoryPreference
        val locations = mutableListOf<LocationOption>()
        GsonFactory.getDefault().fromJson(historyPref, Array<LocationOption>::class.java)?.let { locations.addAll(it) }
        // With fewer than five stored entries, the default locations for slots 1 to 3 are appended
        // and the list is then cut to five. For example, 3 stored plus 3 defaults gives 6, trimmed
        // to 5.
        if (locations.size < 5) {
            for (i in 1..3) {
                GsonFactory.getDefault().fromJson(
                    LocationOption.getDefaultLocation(this, i), LocationOption::class.java
                )?.also {
                    locations.add(it)
                }
            }
        }
        return locations.take(5).toTypedArray()
    }

    private fun saveHistory(locations: Array<LocationOption>) {
        // Keeps the first five, newest first, so the oldest entry is dropped once history grows
        // past five.
        val max5 = locations.take(5)
        locationHistoryPreference = GsonFactory.getDefault().toJson(max5)
    }

    private fun saveLocationAndFinish(location: LocationOption? = null) {
        val manager = WeatherConfig.getInstance(applicationContext)
        // A null location stores an empty string; this is the path the GPS button takes.
        manager.setLocation(locationIndex, location?.toJson() ?: "")
        if (location != null) {
            val locations = getHistoryLocations().toMutableList()
            // The chosen place goes to the front of history without checking for an equal entry
            // already in it.
            locations.add(0, location)
            saveHistory(locations.toTypedArray())
        }
        finish()
    }

    private var searchListener = object : DebouncedEditText.DebouncedEditTextCallback<List<Pair<String, String>>> {

        // The returned list goes to onSuccess, and thrown exceptions go to onError, which shows
        // their message under the search field.
        override fun fetch(searchPattern: String?): List<Pair<String, String>> {
            searchPattern ?: return emptyList()
            if (searchPattern.isBlank()) {
                // Ignore if empty
                return emptyList()
            }

            val appContext = applicationContext
            // The no-network and no-results cases throw on purpose, so their localized text
            // reaches the error view.
            if (!appContext.isNetworkAvailable()) {
                throw IllegalArgumentException(getString(R.string.error_no_network))
            }
            KLog.debug(tag, "Searching locations for pattern: $searchPattern")

            // We always ask for the first 5 locations
            val results = placeFinder.search(
                searchPattern,
                configClient.getEnum("settings_reverse_geocoder", ReverseGeocoderSource::class),
                5
            )

            if (results.isEmpty()) {
                throw IllegalStateException(getString(R.string.error_no_results))
            }

            return results.map {
                // The second element is the JSON that the result entries decode back with
                // LocationOption.fromJson.
                Pair<String, String>(it.name!!, it.toJson())
            }
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onSuccess(result: List<Pair<String, String>>) {
            searchResults = result
            findViewById<TextView>(R.id.settings_location_error).visibility = View.GONE
            updateAppSettingsEntries()
        }

        override fun onError(error: Throwable) {
            // Clearing the results removes the results section on the following rebuild.
            searchResults = null
            findViewById<TextView>(R.id.settings_location_error).apply {
                visibility = View.VISIBLE
                text = error.localizedMessage
            }
            updateAppSettingsEntries()
        }
    }

    companion object {
        /**
         * Read by locationIndex; LocationSettingsActivity passes the slot index under this key.
         */
        const val EXTRA_LOCATION_INDEX = "kustom.loader.extra.LOCATION_INDEX"
        const val LOCATION_HISTORY_KEY = "location_history"
    }

}
