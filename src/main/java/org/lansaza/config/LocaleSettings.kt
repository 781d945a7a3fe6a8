/*
 * Turns stored locale, unit, clock and first-weekday preferences into ready-to-use values, falling
 * back to system defaults when a stored value is empty or unknown. Each getter fills a nullable
 * cache field on its first read, and onConfigChanged sets all four back to null so a changed
 * setting is picked up on the next read. useMetric and temperatureUnit build on the locale
 * property, and applyLocale pushes that same locale into a Context's resources. One instance is
 * shared through the companion SingletonHolder.
 */
package org.lansaza.config

import android.content.Context
import android.os.LocaleList
import android.text.format.DateFormat
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.TAG
import org.lansaza.lib.options.ClockMode
import org.lansaza.lib.options.DayOfWeek
import org.lansaza.lib.options.Language
import org.lansaza.lib.options.MeasureUnit
import org.lansaza.lib.utils.SingletonHolder
import java.util.Locale

/**
 * Locale related settings
 */
class LocaleSettings private constructor(context: Context) : LocalConfigClient(context, true) {

    /**
     * Null means the value has not been loaded since the last config change.
     */
    private var localeCache: Locale? = null
    private var metricCache: Boolean? = null
    private var clock24Cache: Boolean? = null
    private var weekdayCache: Int? = null


    override fun onConfigChanged() {
        localeCache = null
        metricCache = null
        clock24Cache = null
        weekdayCache = null
    }

    fun getFirstWeekdayOffset() =
        weekdayCache ?: run {
            // An empty or unknown name makes valueOf throw, so DayOfWeek.default supplies the
            // offset that gets cached.
            val dayOfWeekStr = getString(firstWeekdayKey, "")
            var dayOfWeekVal: DayOfWeek
            try {
                dayOfWeekVal = DayOfWeek.valueOf(dayOfWeekStr)
            } catch (e:Exception) {
                dayOfWeekVal = DayOfWeek.default
            }
            dayOfWeekVal.getDayOfWeekOffset().also {
                weekdayCache = it
            }
        } ?: DayOfWeek.default.getDayOfWeekOffset()

    /**
     * Return the current preferred language setting
     */
    val language: String
        get() = locale.language

    /**
     * Return the current preferred language setting
     */
    val locale
        get() = localeCache ?: run {
            val locale = try {
                // Empty or unknown text throws, and the device default locale is used instead;
                // that fallback stays cached until the next config change.
                Language.valueOf(getString(localeKey, "")).getLocale()
            } catch (e: IllegalArgumentException) {
                Locale.getDefault()
            }
            localeCache = locale
            localeCache
        } ?: Locale.getDefault()

    val temperatureUnit: String
        get() {
            return if (useMetric()) {
                "C"
            } else {
                "F"
            }
        }

    /**
     * Tells us if we should use the 24 hour clock
     *
     * @return if we should use 24 hour clock
     */
    fun is24HourClock(): Boolean {
        return clock24Cache ?: run {
            val clockMode = getString(clockModeKey, "")
            // Empty, or AUTO in any letter case, follows the system 24-hour setting; otherwise
            // only an exact, case-sensitive match of H24 gives true.
            val modeValue = when {
                clockMode.isEmpty() || clockMode.equals(ClockMode.AUTO.toString(), true) ->
                    DateFormat.is24HourFormat(context)
                clockMode == ClockMode.H24.toString() -> true
                else -> false
            }
            clock24Cache = modeValue
            clock24Cache
        } ?: false
    }

    /**
     * Tells us if we should use the metric system
     *
     * @return if we should use the metric system
     */
    fun useMetric(): Boolean {
        return metricCache ?: run {
            val unitKey = getString(unitKey, "")

            val modeValue = when {
                unitKey.isEmpty() || unitKey.equals(MeasureUnit.AUTO.toString(), true) -> {
                    // Reading locale here may load and cache it. A US locale gives false, while a
                    // locale with no country matches none of the codes below and gives true.
                    val country = locale.country
                    // Countries that default to imperial units
                    !("US".equals(
                        country,
                        ignoreCase = true
                    ) || "BZ".equals(country, ignoreCase = true) || "PR".equals(
                        country,
                        ignoreCase = true
                    ) || "BM".equals(country, ignoreCase = true) || "PW".equals(
                        country,
                        ignoreCase = true
                    ) || "GU".equals(country, ignoreCase = true) || "VI".equals(
                        country,
                        ignoreCase = true
                    ))
                }
                else -> {
                    // Any value other than the exact METRIC name, unknown values included, means
                    // imperial.
                    unitKey == MeasureUnit.METRIC.toString()
                }
            }
            metricCache = modeValue
            metricCache
        } ?: false
    }


    fun applyLocale(context: Context): Locale {
        val resources = context.resources
        @Suppress("DEPRECATION")
        val conf = resources?.configuration
        if (conf != null) {
            val currentLocales = conf.locales
            // The configuration is updated only when the list is empty or its first locale is not
            // the preferred one; the preferred locale is returned either way.
            if (currentLocales.size() == 0 || currentLocales[0] != locale) {
                KLog.info(TAG, "Setting language to: " + locale.language)

                // The device default stays as a second fallback unless it equals the preferred
                // locale, since LocaleList rejects duplicates. Layout direction then follows the
                // preferred locale, for example right-to-left for Arabic.
                conf.setLocales(
                    if (locale != Locale.getDefault())
                        LocaleList(locale, Locale.getDefault())
                    else LocaleList(locale)
                )
                conf.setLayoutDirection(locale)
                resources.updateConfiguration(conf, resources.displayMetrics)
            }
        } else if (conf != null && locale != conf.locale) {
            KLog.info(TAG, "Setting language to: " + locale.language)

            conf.locale = locale
            resources.updateConfiguration(conf, resources.displayMetrics)
        }
        return locale
    }

    companion object :
        SingletonHolder<LocaleSettings, Context>(::LocaleSettings) {
        const val localeKey: String = "settings_locale"
        const val unitKey: String = "settings_unit"
        const val clockModeKey: String = "settings_clockmode"
        const val firstWeekdayKey: String = "settings_first_weekday"
    }
}
