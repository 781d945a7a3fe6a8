package org.lansaza.app

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import java.util.TimeZone
import javax.inject.Inject
import org.lansaza.config.GeocoderSettings
import org.lansaza.config.LocationPermissionProvider
import org.lansaza.config.LocationStore
import org.lansaza.lib.KLog
import org.lansaza.lib.appsettings.data.AppSettingsEntryBuilder
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.appsettings.utils.PlaceFinder
import org.lansaza.lib.appsettings.viewmodel.LocationViewModel
import org.lansaza.lib.extensions.isNetworkAvailable
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.options.Location2
import org.lansaza.lib.serialization.JsonSerializer
import org.lansaza.lib.widget.DebouncedEditText

@AndroidEntryPoint
class LocationPickerSettingsActivity : BaseSettingsActivity() {

    @Inject lateinit var placeFinder: PlaceFinder

    private var viewModel: LocationViewModel? = null
    private var searchResults: List<Pair<String, String>>? = null
    private var locationHistoryPreference by PreferenceDelegate(LOCATION_HISTORY_KEY)

    override val activityTag = "locationpicker"

    override val title: String
        get() = getString(R.string.settings_location)

    @get:LayoutRes
    override val layoutResource = R.layout.k_location_picker_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolBarTitle(getString(R.string.settings_location))

        findViewById<DebouncedEditText>(R.id.settings_location_search).setListener(searchListener, lifecycle)

        viewModel = ViewModelProvider(this).get(LocationViewModel::class.java).apply {
            location.observe(this@LocationPickerSettingsActivity) { refreshSettings() }
        }

        findViewById<MaterialButton>(R.id.settings_location_gps).apply {
            visibility = if (locationIndex == 0) View.VISIBLE else View.GONE
            setOnClickListener {
                if (LocationPermissionProvider.currentState().isGranted(applicationContext)) {
                    saveLocationAndFinish()
                } else {
                    requestLocationPermission(LocationPermissionProvider.currentState())
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val coarseGranted = permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)

        if (coarseGranted && LocationPermissionProvider.currentState().isGranted(this)) {
            saveLocationAndFinish()
        }
    }

    @SuppressLint("MissingPermission")
    override suspend fun createEntries(): List<AppSettingsEntryBuilder> {
        val baseEntries = mutableListOf<AppSettingsEntryBuilder>()

        val viewModel = this.viewModel
        val location = viewModel?.location?.value
        if (location != null) {

            baseEntries.add(AppSettingsEntryBuilder.appSettingsEntry {
                titleRes = R.string.action_saving
                descriptionRes = R.string.settings_timezone_searching
                loading = true
            })

        } else {

            searchResults?.takeIf { it.isNotEmpty() }?.apply {

                baseEntries.add(AppSettingsEntryBuilder.appSettingsEntry(type = AppSettingsEntryType.SETTINGS_DIVIDER))
                baseEntries.add(AppSettingsEntryBuilder.appSettingsEntry(type = AppSettingsEntryType.SETTINGS_HEADER) {
                    titleRes = R.string.settings_location_results
                })

                baseEntries.addAll(this.map { entry ->
                    AppSettingsEntryBuilder.appSettingsEntry {
                        title = entry.first
                        clickable = true
                        onClick {
                            val resultLocation = Location2.parse(entry.second)
                            if (locationIndex != 0) {
                                lookupTimeZone(resultLocation)
                            } else {
                                saveLocationAndFinish(resultLocation)
                            }
                        }
                    }
                })
            }

            baseEntries.add(AppSettingsEntryBuilder.appSettingsEntry(type = AppSettingsEntryType.SETTINGS_DIVIDER))
            baseEntries.add(AppSettingsEntryBuilder.appSettingsEntry(type = AppSettingsEntryType.SETTINGS_HEADER) {
                titleRes = R.string.settings_location_history
            })

            baseEntries.addAll(getHistoryLocations().map { entry ->
                AppSettingsEntryBuilder.appSettingsEntry {
                    title = entry.name
                    summary = "%s\n%s".format(entry.timeZone, entry.coordinates)
                    clickable = true
                    onClick {
                        if (entry.timeZone != TimeZone.getDefault().id && entry.timeZone.isNotEmpty()) {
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

    private fun lookupTimeZone(location: Location2) {
        viewModel?.resolveTimeZone(applicationContext, location) { result ->
            result.exceptionOrNull()?.let {
                KLog.warn(tag, "Unable to get TZ, using default", it)
            }
            val newLocation = Location2.create(
                location.name!!,
                location.latitude,
                location.longitude,
                result.getOrNull()?.id ?: TimeZone.getDefault().id
            )
            newLocation.isManual = false
            saveLocationAndFinish(newLocation)
        }
        refreshSettings()
    }

    private val locationIndex: Int
        get() {
            val index = intent?.getIntExtra(EXTRA_LOCATION_INDEX, 0) ?: 0
            return if (index < 4) index else 0
        }

    private fun getHistoryLocations(): Array<Location2> {
        val historyPref = locationHistoryPreference
        val locations = mutableListOf<Location2>()
        locations.addAll(JsonSerializer.deserializeList(historyPref, Location2::class.java))
        if (locations.size < 5) {
            for (i in 1..3) {
                JsonSerializer.deserialize(
                    Location2.getLocationJson(this, i), Location2::class.java
                )?.also {
                    locations.add(it)
                }
            }
        }
        return locations.take(5).toTypedArray()
    }

    private fun saveHistory(locations: Array<Location2>) {
        val max5 = locations.take(5)
        locationHistoryPreference = JsonSerializer.serialize(max5)
    }

    private fun saveLocationAndFinish(location: Location2? = null) {
        val manager = LocationStore.get(applicationContext)
        manager.saveLocation(locationIndex, location?.let { JsonSerializer.serialize(it) } ?: "")
        if (location != null) {
            val locations = getHistoryLocations().toMutableList()
            locations.add(0, location)
            saveHistory(locations.toTypedArray())
        }
        finish()
    }

    private var searchListener = object : DebouncedEditText.Listener<List<Pair<String, String>>> {

        override fun search(searchPattern: String?): List<Pair<String, String>> {
            searchPattern ?: return emptyList()
            if (searchPattern.isBlank()) {
                // Ignore if empty
                return emptyList()
            }

            val appContext = applicationContext
            if (!isNetworkAvailable(appContext)) {
                throw IllegalArgumentException(getString(R.string.error_no_network))
            }
            KLog.debug(tag, "Searching locations for pattern: $searchPattern")

            // We always ask for the first 5 locations
            val results = placeFinder.search(
                searchPattern,
                GeocoderSettings.get(appContext).currentProvider(),
                5
            )

            if (results.isEmpty()) {
                throw IllegalStateException(getString(R.string.error_no_results))
            }

            return results.map {
                Pair<String, String>(it.name!!, JsonSerializer.serialize(it))
            }
        }

        override fun onSearchStarted() {
            super.onSearchStarted()
        }

        override fun onResult(result: List<Pair<String, String>>) {
            searchResults = result
            findViewById<TextView>(R.id.settings_location_error).visibility = View.GONE
            refreshSettings()
        }

        override fun onError(error: Throwable) {
            searchResults = null
            findViewById<TextView>(R.id.settings_location_error).apply {
                visibility = View.VISIBLE
                text = error.localizedMessage
            }
            refreshSettings()
        }
    }

    companion object {
        const val EXTRA_LOCATION_INDEX = "kustom.loader.extra.LOCATION_INDEX"
        const val LOCATION_HISTORY_KEY = "location_history"
    }

}
