/*
 * Holds one day's forecast, read from JSON through Gson's serialized field names and passed
 * between Android components as a Parcelable. writeToParcel flattens the twelve fields in a fixed
 * order, and the nested Creator, exposed as CREATOR, reads them back in that same order. The
 * reported temperature is not stored; it is derived from the daily minimum and maximum.
 */
package org.lansaza.api.weather.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WeatherDailyForecast constructor(
        @SerializedName("condition")
        override var condition: String = "",
        @SerializedName("wind_deg")
        override var windDeg: Int = 0,
        @SerializedName("wind_speed")
        override var windSpeed: Float = 0.0f,
        @SerializedName("pressure")
        override var pressure: Float = 0.0f,
        @SerializedName("humidity")
        override var humidity: Int = 0,
        @SerializedName("code")
        override var code: WeatherCode = WeatherCode.NOT_AVAILABLE,
        @SerializedName("temp_max")
        var tempMax: Float = Float.MAX_VALUE,
        @SerializedName("temp_min")
        var tempMin: Float = Float.MIN_VALUE,
        @SerializedName("rain_chance")
        override var rainChance: Int = 0,
        @SerializedName("rain")
        override var rain: Float = 0.0f,
        @SerializedName("clouds")
        override var clouds: Int = 0,
        @SerializedName("uv_index")
        override var uvIndex: Int = 0
) : WeatherCondition, WeatherRainInfo {

    /**
     * Midpoint of the day's range, for example tempMin 10 and tempMax 20 give 15.
     */
    override val temperature: Float
        get() = (this.tempMin + this.tempMax) / 2

    override fun toString(): String {
        // toInt truncates toward zero, so 15.7 prints as "15C" and -2.5 as "-2C".
        return "$condition ${temperature.toInt()}C"
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must stay identical to the read order in createFromParcel, since a Parcel has no
     * field names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.condition)
        out.writeInt(this.windDeg)
        out.writeFloat(this.windSpeed)
        out.writeFloat(this.pressure)
        out.writeInt(this.humidity)
        // The enum travels as its name; WeatherCode.valueOf on the reading side throws
        // IllegalArgumentException for a name it does not know.
        out.writeString(this.code.name)
        out.writeFloat(this.tempMax)
        out.writeFloat(this.tempMin)
        out.writeInt(this.rainChance)
        out.writeFloat(this.rain)
        out.writeInt(this.clouds)
        out.writeInt(this.uvIndex)
    }

    class Creator : Parcelable.Creator<WeatherDailyForecast> {
        override fun createFromParcel(parcel: Parcel): WeatherDailyForecast {
            // The !! reads throw if the parcel holds a null string.
            return WeatherDailyForecast(
                    condition = parcel.readString()!!,
                    windDeg = parcel.readInt(),
                    windSpeed = parcel.readFloat(),
                    pressure = parcel.readFloat(),
                    humidity = parcel.readInt(),
                    code = WeatherCode.valueOf(parcel.readString()!!),
                    tempMax = parcel.readFloat(),
                    tempMin = parcel.readFloat(),
                    rainChance = parcel.readInt(),
                    rain = parcel.readFloat(),
                    clouds = parcel.readInt(),
                    uvIndex = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<WeatherDailyForecast?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WeatherDailyForecast> = Creator()
    }

}
