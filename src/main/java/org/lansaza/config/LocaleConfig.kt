/*
 * Resolves the locale, measurement units, clock format and first weekday from stored settings. It
 * falls back to system values when a setting is empty, AUTO or unparseable. Each derived value is
 * cached in a nullable field on first read and cleared by onConfigChanged, so the getters reload
 * after the config changes. applyLocale pushes the resolved locale into a context's resource
 * configuration.
 */
package org.lansaza.config

import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.text.format.DateFormat
import java.util.Locale
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.options.ClockMode
import org.lansaza.lib.options.DayOfWeek
import org.lansaza.lib.options.Language
import org.lansaza.lib.options.MeasureUnit
import org.lansaza.lib.utils.SingletonHolder

class LocaleConfig private constructor (c: Context) : LocalConfigClient(c, true) {

    // Cache instances
    private var localeCache: Locale? = null
    private var metricCache: Boolean? = null
    private var clockModeCache: Boolean? = null
    private var firstDayOfWeekCache: Int? = null

    /**
     * Computed once during construction and not refreshed by onConfigChanged. It relies on the
     * cache fields above being initialised first, because a null initialiser declared later would
     * run afterwards and wipe the cached value.
     */
    val temperatureUnit: String = if (isMetric) "C" else "F"

    override fun onConfigChanged() {
        localeCache = null
        metricCache = null
        clockModeCache = null
        firstDayOfWeekCache = null
    }

    val firstDayOfWeekOffset: Int
        get() {
            if (firstDayOfWeekCache == null) {
                val value = getString(_SETTINGS_FIRST_WEEKDAY, "")
                // Any exception from an unknown or empty name selects DayOfWeek.default.
                firstDayOfWeekCache = try {
                    DayOfWeek.valueOf(value).getDayOfWeekOffset()
                } catch (ex: Exception) {
                    DayOfWeek.default.getDayOfWeekOffset()
                }
            }
            return firstDayOfWeekCache ?: DayOfWeek.default.getDayOfWeekOffset()
        }

    val language: String
        get() = locale.language

    val locale: Locale
        get() {
            if (localeCache == null) {
                // An empty or unknown setting makes valueOf throw, so the system default is cached
                // until the next config change.
                localeCache = try {
                    Language.valueOf(getString(_SETTINGS_LOCALE, "")).getLocale()
                } catch (ex: IllegalArgumentException) {
                    Locale.getDefault()
                }
            }
            return localeCache ?: Locale.getDefault()
        }

    val is24h: Boolean
        get() {
            if (clockModeCache == null) {
                val mode = getString(_SETTINGS_CLOCKMODE, "")
                // A set value other than AUTO (in any case) wins, and only an exact H24 match
                // means 24-hour; an empty value or AUTO defers to the system format.
                clockModeCache = if (mode.isNotEmpty() && !mode.equals(ClockMode.AUTO.toString(), true)) {
                    mode == ClockMode.H24.toString()
                } else {
                    DateFormat.is24HourFormat(context)
                }
            }
            return clockModeCache == true
        }

    val isMetric: Boolean
        get() {
            if (metricCache == null) {
                val unit = getString(_SETTINGS_UNIT, "")
                // An empty value or AUTO derives the unit from the locale country: US gives
                // imperial (false) and GB gives metric (true).
                metricCache = if (unit.isNotEmpty() && !unit.equals(MeasureUnit.AUTO.toString(), true)) {
                    unit == MeasureUnit.METRIC.toString()
                } else {
                    // Countries still using imperial units
                    val country = locale.country
                    !("US".equals(country, true)
                            || "BZ".equals(country, true)
                            || "PR".equals(country, true)
                            || "BM".equals(country, true)
                            || "PW".equals(country, true)
                            || "GU".equals(country, true)
                            || "VI".equals(country, true))
                }
            }
            return metricCache == true
        }

    fun applyLocale(context: Context): Locale {
        val resources = context.resources
        val configuration = resources?.configuration
        if (configuration != null && Build.VERSION.SDK_INT >= 24) {
            val locales = configuration.locales
            // Updates only when the first configured locale differs. The device default stays as a
            // second entry unless it is already the chosen locale.
            if (locales.size() == 0 || locales[0] != locale) {
                KLog.info(logTag(), "Setting language to: ${locale.language}")
                val list = if (locale != Locale.getDefault()) {
                    LocaleList(locale, Locale.getDefault())
                } else {
                    LocaleList(locale)
                }
                configuration.setLocales(list)
                configuration.setLayoutDirection(locale)
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        } else if (configuration != null && locale != configuration.locale) {
            KLog.info(logTag(), "Setting language to: ${locale.language}")
            configuration.locale = locale
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        // The resolved locale is returned whether or not the configuration was changed.
        return locale
    }

    companion object : SingletonHolder<LocaleConfig, Context>(::LocaleConfig) {
        const val _SETTINGS_LOCALE = "settings_locale"
        const val _SETTINGS_UNIT = "settings_unit"
        const val _SETTINGS_CLOCKMODE = "settings_clockmode"
        const val _SETTINGS_FIRST_WEEKDAY = "settings_first_weekday"
    }
}
