/*
 * Lists weather providers and answers capability questions for each through fixed tables of
 * forecast range and features. Values travel in a Parcel as their ordinal, and PLUGIN takes its
 * label from WeatherConfig instead of resources.
 */
package org.lansaza.lib.options

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import org.lansaza.lib.annotation.Experimental
import org.lansaza.config.WeatherConfig
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Weather source provider. This has different capabilities
 *
 * * overall forecast (daily)
 * * hourly forecast (range 0hr - 120hr)
 *
 */
enum class WeatherSource : EnumLocalizer, Parcelable {
    OWM,
    @Experimental
    YAHOO,
    YRNO,
    DARKSKY,
    ACCU,
    WEATHERBIT,
    WILLY,
    PLUGIN;

    fun hasChanceOfRain(): Boolean {
        // Only these four report chance of rain. hasPrecipitations also includes YRNO and OWM.
        return this == DARKSKY || this == ACCU || this == WEATHERBIT || this == WILLY
    }

    /**
     * @return Amount of hours that the hourly forecast supports
     */
    fun getHourlyForecast(): Int {
        // PLUGIN matches no branch, so this method, getHourlyStep and getForecastDays throw
        // IllegalArgumentException for it. Range over step gives the point count: OWM covers 120
        // hours in 3-hour steps, which is 40 points.
        return when (this) {
            OWM -> 120
            YAHOO, WILLY -> 0
            YRNO, DARKSKY, WEATHERBIT -> 48
            ACCU -> 72
            else -> throw IllegalArgumentException("Provider not supported")
        }
    }

    /**
     * @return Amount of hours between a step and another
     */
    fun getHourlyStep(): Int {
        return when (this) {
            OWM -> 3
            YAHOO, WILLY -> 0
            YRNO, DARKSKY, ACCU, WEATHERBIT -> 1
            else -> throw IllegalArgumentException("Provider not supported")
        }
    }

    /**
     * @return Amount of days that the forecast supports
     */
    fun getForecastDays(): Int {
        return when (this) {
            OWM -> 14
            YAHOO, ACCU -> 10
            YRNO, WILLY -> 7
            DARKSKY -> 8
            WEATHERBIT -> 16
            else -> throw IllegalArgumentException("Provider not supported")
        }
    }

    fun hasPrecipitations(): Boolean {
        return this == YRNO || this == OWM || this == DARKSKY || this == ACCU || this == WEATHERBIT || this == WILLY
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the ordinal is written, and createFromParcel indexes values() with it. Reordering
        // or inserting constants changes what an already written parcel restores to, and an
        // out-of-range int throws.
        dest.writeInt(this.ordinal)
    }

    override fun label(context: Context): String {
        // Resolved through WeatherConfig on every call.
        return if (this == PLUGIN) {
            WeatherConfig.getInstance(context).getPluginLabel()
        } else {
            super.label(context)
        }
    }

    /**
     * Covers the same four providers as hasChanceOfRain.
     */
    fun requiresPlugin(): Boolean {
        return this == DARKSKY || this == ACCU || this == WEATHERBIT || this == WILLY
    }

    /**
     * The context is not used, and every provider except WILLY returns an empty string.
     */
    fun getExtraInfo(context: Context): String {
        return if (this == WILLY) {
            "available only in Australia, falls back to WeatherBit outside"
        } else {
            ""
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WeatherSource> = object : Parcelable.Creator<WeatherSource> {

            override fun newArray(size: Int): Array<WeatherSource?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel): WeatherSource {
                return values()[source.readInt()]
            }
        }

        @JvmStatic
        fun noOp() {

        }
    }
}
