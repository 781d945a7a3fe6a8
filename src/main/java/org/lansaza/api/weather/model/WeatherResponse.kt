package org.lansaza.api.weather.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A simple data structure for the weather forecast API interface
 */
data class WeatherResponse(
    /**
     * The station ID
     */
    val stationId: String? = null,

    /**
     * The current weather instant if available
     */
    val current: WeatherInstant? = null,

    /**
     * An array of weather instants for daily forecast
     */
    val forecast: Array<WeatherDailyForecast>? = null,

    /**
     * An array of weather instants for hourly forecast
     */
    val hourlyForecast: Array<WeatherHourlyForecast>? = null,

    /**
     * Returns a boolean value indicating if the fetching data operation was successfully executed.
     */
    val isSuccess: Boolean = false,

    /**
     * The timestamp this forecast is valid up to
     */
    val validUntil: Long = 0
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(stationId)
        // writeParcelable writes the class name first, or null when current is null, and then the
        // instant's own fields. createFromParcel reads that name and parses the fields directly
        // with parseInstant.
        dest.writeParcelable(current, flags)
        // writeTypedArray writes the length, or -1 for a null array, then a presence flag before
        // each element. createTypedArray reverses this and returns null for -1.
        dest.writeTypedArray(forecast, flags)
        dest.writeTypedArray(hourlyForecast, flags)
        // Stored as a single byte, 1 or 0. Reading treats any nonzero byte as true.
        dest.writeByte((if (isSuccess) 1 else 0).toByte())
        dest.writeLong(validUntil)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A helper class for building instances of [WeatherResponse]
     */
    class Builder
    /**
     * Creates a new builder instance
     *
     * @param current the instance of [WeatherInstant] for this `Builder` to work on
     */
    constructor(private val current: WeatherInstant) {
        private var forecast: Array<WeatherDailyForecast>? = null
        private var hourlyForecast: Array<WeatherHourlyForecast>? = null
        private var validUntil: Long = 0
        private var stationId: String = ""
        // A built response counts as successful unless setSuccess(false) is called, unlike the
        // data class default of false. stationId likewise defaults to "" here rather than null.
        private var isSuccess: Boolean = true

        /**
         * Sets the daily forecast array for the forecast
         *
         * @param forecast an array of daily forecast instants to be used in the response
         * @return this `Builder` instance
         */
        fun setDailyForecast(forecast: Array<WeatherDailyForecast>): Builder {
            this.forecast = forecast
            return this
        }

        /**
         * Sets the hourly forecast array for the forecast
         *
         * @param hourlyForecast an array of hourly forecast instants to be used in the response
         * @return this `Builder` instance
         */
        fun setHourlyForecast(hourlyForecast: Array<WeatherHourlyForecast>): Builder {
            this.hourlyForecast = hourlyForecast
            return this
        }

        fun setStationId(stationId: String): Builder {
            this.stationId = stationId
            return this
        }

        fun setSuccess(success: Boolean): Builder {
            this.isSuccess = success
            return this
        }

        fun setValidUntil(validUntil: Long): Builder {
            this.validUntil = validUntil
            return this
        }

        /**
         * @return a new [WeatherResponse] instance based on the details of this
         * `Builder`
         */
        fun build(): WeatherResponse {
            return WeatherResponse(
                stationId = stationId,
                current = current,
                forecast = forecast,
                hourlyForecast = hourlyForecast,
                isSuccess = isSuccess,
                validUntil = validUntil
            )
        }
    }

    companion object {

        /**
         * Reads in the same order as WeatherInstant.writeToParcel. A null condition becomes "",
         * but a null code string throws. clouds, uvIndex and feelsLike are consumed only when the
         * plugin version passes the threshold; otherwise they are 0 (feelsLike null) and nothing is
         * read for them.
         */
        private fun parseInstant(parcel: Parcel): WeatherInstant {
            return WeatherInstant(
                condition = parcel.readString() ?: "",
                windDeg = parcel.readInt(),
                windSpeed = parcel.readFloat(),
                pressure = parcel.readFloat(),
                humidity = parcel.readInt(),
                code = WeatherCode.valueOf(parcel.readString()!!),
                temperature = parcel.readFloat(),
                clouds = if (WeatherPluginInfo.isVersionSupported()) parcel.readInt() else 0,
                uvIndex = if (WeatherPluginInfo.isVersionCurrent()) parcel.readInt() else 0,
                feelsLike = if (WeatherPluginInfo.isVersionCurrent() && parcel.readInt() != 0) parcel.readFloat() else null
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<WeatherResponse> = object : Parcelable.Creator<WeatherResponse> {
            // Fields must be read back in exactly the order writeToParcel wrote them.
            override fun createFromParcel(source: Parcel): WeatherResponse = WeatherResponse(
                stationId = source.readString(),
                // The current instant is written via writeParcelable, so a class name precedes it
                current = if (source.readString() != null) parseInstant(source) else null,
                forecast = source.createTypedArray(dailyCreator),
                hourlyForecast = source.createTypedArray(hourlyCreator),
                isSuccess = source.readByte() != 0.toByte(),
                validUntil = source.readLong()
            )

            override fun newArray(size: Int): Array<WeatherResponse?> = arrayOfNulls(size)
        }

        /**
         * Public accessor for the private daily creator used by createFromParcel.
         */
        val dailyCreator: Parcelable.Creator<WeatherDailyForecast> get() = DAILY_CREATOR

        private val DAILY_CREATOR = object: Parcelable.Creator<WeatherDailyForecast> {
            override fun createFromParcel(parcel: Parcel): WeatherDailyForecast {
                // The read order must match the order each daily element was written in.
                // rainProbability and uvIndex are read only when the plugin version is above the
                // threshold. Since both flags share that threshold, either both are read or
                // neither is.
                return WeatherDailyForecast(
                    condition = parcel.readString() ?: "",
                    windDeg = parcel.readInt(),
                    windSpeed = parcel.readFloat(),
                    pressure = parcel.readFloat(),
                    humidity = parcel.readInt(),
                    code = WeatherCode.valueOf(parcel.readString()!!),
                    tempMax = parcel.readFloat(),
                    tempMin = parcel.readFloat(),
                    rainChance = if (WeatherPluginInfo.isVersionSupported()) parcel.readInt() else 0,
                    rain = parcel.readFloat(),
                    clouds = parcel.readInt(),
                    uvIndex = if (WeatherPluginInfo.isVersionCurrent()) parcel.readInt() else 0
                )
            }

            override fun newArray(size: Int): Array<WeatherDailyForecast?> {
                return arrayOfNulls(size)
            }
        }

        val hourlyCreator: Parcelable.Creator<WeatherHourlyForecast> get() = HOURLY_CREATOR

        private val HOURLY_CREATOR = object: Parcelable.Creator<WeatherHourlyForecast> {
            override fun createFromParcel(parcel: Parcel): WeatherHourlyForecast {
                // Same layout as the daily reader, except validFrom and validUntil follow the
                // temperature as longs, there is no second temperature and feelsLike comes last. The
                // same gating applies to rainProbability, uvIndex and feelsLike.
                return WeatherHourlyForecast(
                    condition = parcel.readString() ?: "",
                    windDeg = parcel.readInt(),
                    windSpeed = parcel.readFloat(),
                    pressure = parcel.readFloat(),
                    humidity = parcel.readInt(),
                    code = WeatherCode.valueOf(parcel.readString()!!),
                    temperature = parcel.readFloat(),
                    validFrom = parcel.readLong(),
                    validTo = parcel.readLong(),
                    rainChance = if (WeatherPluginInfo.isVersionSupported()) parcel.readInt() else 0,
                    rain = parcel.readFloat(),
                    clouds = parcel.readInt(),
                    uvIndex = if (WeatherPluginInfo.isVersionCurrent()) parcel.readInt() else 0,
                    feelsLike = if (WeatherPluginInfo.isVersionCurrent() && parcel.readInt() != 0) parcel.readFloat() else null
                )
            }

            override fun newArray(size: Int): Array<WeatherHourlyForecast?> {
                return arrayOfNulls(size)
            }
        }
    }
}
