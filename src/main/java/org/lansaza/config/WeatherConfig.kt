/*
 * Holds the weather settings: up to four saved locations, the chosen weather source and an
 * optional plugin stored as JSON. Location lookups go through a four-slot cache that setLocation()
 * and onConfigChanged() clear. The capability and label queries first read weatherSource; for
 * PLUGIN they parse the stored plugin and fall back to fixed values when it can't be read, and for
 * any other source they ask the enum itself.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.KLog
import org.lansaza.lib.aqi.AqSource
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.serialization.GsonFactory
import org.lansaza.lib.location.LocationOption
import org.lansaza.lib.options.WeatherSource
import org.lansaza.lib.utils.SingletonHolder
import org.lansaza.lib.weather.WeatherPlugin

class WeatherConfig private constructor(context: Context) : LocalConfigClient(context, true) {

    companion object : SingletonHolder<WeatherConfig, Context>(::WeatherConfig) {
        const val KEY_WEATHER_PROVIDER = "settings_weather_provider"
        const val KEY_WEATHER_PLUGIN = "settings_weather_plugin"
        const val KEY_LOCATION = "settings_location"

        /**
         * For example, index 2 gives "settings_location2".
         */
        fun getLocationKey(index: Int): String {
            return "$KEY_LOCATION$index"
        }

    }

    /**
     * One slot per location index 0 to 3; null means the slot must be parsed again from storage.
     */
    private var locationCache: Array<LocationOption?> = arrayOfNulls(4)

    override fun onConfigChanged() {
        locationCache = arrayOfNulls(4)
    }

    val aqSource: AqSource
        get() = AqSource.WAQI  // forced

    /**
     * An index of 4 or more is logged and treated as 0, so getLocation(7) returns the first
     * location.
     */
    fun getLocation(i: Int): LocationOption {
        val index: Int
        if (i >= locationCache.size) {
            KLog.e(tag(), "Invalid location index: $i")
            index = 0
        } else {
            index = i
        }
        if (locationCache[index] == null) {
            // The default for this slot is only used as the stored value when nothing is saved
            // under the slot's key.
            val defaultLoc = LocationOption.getDefaultLocation(context, index)
            locationCache[index] = LocationOption.fromJson(getString(getLocationKey(index), defaultLoc))
        }
        return locationCache[index]!!
    }

    fun setLocation(index: Int, value: String) {
        // Clearing the slot first makes the next getLocation() parse the new value instead of
        // returning the stale one.
        locationCache[index] = null
        setString("$KEY_LOCATION$index", value)
    }

    /**
     * Parsed from storage on every read, with no cache. If nothing is stored, the empty string
     * default is parsed, and any exception from parsing gives null. Setting null stores an empty
     * string; any other value is stored as Gson JSON.
     */
    var weatherPlugin: WeatherPlugin?
        get(){
            return try {
                WeatherPlugin.fromJson(getString(KEY_WEATHER_PLUGIN, ""))
            } catch (e: Exception) {
                KLog.e(tag(), "Unable to read weather plugin info", e)
                null
            }
        }
        set(value){
            val stringVal = value?.let { GsonFactory.getDefault().toJson(it) } ?: ""
            setString(KEY_WEATHER_PLUGIN, stringVal)
        }

    fun setWeatherSource(value: WeatherSource) {
        setString(KEY_WEATHER_PROVIDER, value.toString())
    }

    /**
     * A missing setting gives OWM; a stored name that matches no constant makes valueOf throw, and
     * that is also mapped to OWM.
     */
    val weatherSource: WeatherSource
        get() = try {
            WeatherSource.valueOf(getString(KEY_WEATHER_PROVIDER, WeatherSource.OWM.toString()))
        } catch (e: Exception) {
            WeatherSource.OWM
        }

    fun getHasChanceOfRain(): Boolean {
        val source = weatherSource
        return if (source == WeatherSource.PLUGIN) {
            // A plugin that can't be read counts as having no chance of rain.
            this.weatherPlugin?.hasChanceOfRain() ?: false
        } else source.hasChanceOfRain()
    }

    fun getHasPrecipitation(): Boolean {
        val source = weatherSource
        return if (source == WeatherSource.PLUGIN) {
            this.weatherPlugin?.hasPrecipitations() ?: false
        } else source.hasPrecipitations()
    }

    val hourlyStep: Int
        get() {
            val source = weatherSource
            return if (source == WeatherSource.PLUGIN) {
                // An unreadable plugin falls back to a 24 hour step.
                this.weatherPlugin?.hourlyStep ?: 24
            } else source.getHourlyStep()
        }

    fun getSourceLabel(): String {
        val source = weatherSource
        return if (source == WeatherSource.PLUGIN) {
            getPluginLabel()
        } else source.label(context)
    }

    /**
     * The configured plugin's name, the label of WeatherSource.PLUGIN.
     */
    fun getPluginLabel(): String = this.weatherPlugin?.name ?: "Plugin Error"


    fun getSourceId(): String {
        val source = weatherSource
        return if (source == WeatherSource.PLUGIN) {
            // Plugin sources are identified by component name and built-in sources by enum name.
            this.weatherPlugin?.shortComponentName ?: "UNKNOWN"
        } else source.toString()
    }

}
