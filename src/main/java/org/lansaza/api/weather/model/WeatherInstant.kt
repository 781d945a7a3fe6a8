/*
 * Holds the weather at a single moment, with the same fields as an hourly forecast apart from the
 * validity window and the rain fields. Gson fills it from JSON through the SerializedName keys.
 * writeToParcel and CREATOR.createFromParcel carry it through a Parcel in one fixed field order,
 * with feelsLike behind an int presence flag. equals and hashCode cover all ten fields, and every
 * field is a var, so an instance changed after being stored in a hash-based collection can no
 * longer be found there.
 */
package org.lansaza.api.weather.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor on the JVM, and keys
 * absent from the JSON keep these values.
 */
class WeatherInstant(
    @SerializedName("condition")
    override var condition: String = "",
    @SerializedName("wind_deg")
    override var windDeg: Int = 0,
    @SerializedName("wind_speed")
    override var windSpeed: Float = 0f,
    @SerializedName("pressure")
    override var pressure: Float = 0f,
    @SerializedName("humidity")
    override var humidity: Int = 0,
    @SerializedName("code")
    override var code: WeatherCode = WeatherCode.NOT_AVAILABLE,
    @SerializedName("temp")
    override var temperature: Float = Float.MIN_VALUE,
    @SerializedName("clouds")
    override var clouds: Int = 0,
    @SerializedName("uv_index")
    override var uvIndex: Int = 0,
    @SerializedName("feels_like")
    private var feelsLike: Float? = null,
) : WeatherCondition {

    override fun describeContents() = 0

    /**
     * Both feels-like getters return null when the value was neither parsed nor set; the other
     * getters are alternative names for the public fields.
     */
    fun getFeelsLike() = feelsLike
    fun getWindDegree() = windDeg
    fun getApparentFeelsLike() = feelsLike
    fun getUvIndexLevel() = uvIndex
    fun getAirPressure() = pressure
    fun getCloudCover() = clouds
    fun getHumidityLevel() = humidity
    fun getWindDirection() = windDeg
    fun getWindVelocity() = windSpeed

    fun getTemperatureCelsius() = temperature

    fun getConditionText() = condition

    fun setFeelsLike(feelsLike: Float?) {
        this.feelsLike = feelsLike
    }

    fun setWindDegree(windDegree : Int) {
        windDeg = windDegree
    }

    /**
     * toInt truncates toward zero, so a temperature of 9.8 prints as "9C" after the condition
     * text.
     */
    override fun toString() = "$condition ${getTemperatureCelsius().toInt()}C"

    fun getWeatherCode() = code

    /**
     * A Parcel carries no field names, so this order is the format, and createFromParcel must read
     * the same types in the same sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(condition)
        dest.writeInt(windDeg)
        dest.writeFloat(windSpeed)
        dest.writeFloat(pressure)
        dest.writeInt(humidity)
        // valueOf on the reading side throws IllegalArgumentException for a name that WeatherCode
        // lacks.
        dest.writeString(code.name)
        dest.writeFloat(temperature)
        dest.writeInt(clouds)
        dest.writeInt(uvIndex)
        // A 1 followed by the float marks a present value, and a lone 0 marks null.
        if (feelsLike != null) {
            dest.writeInt(1)
            dest.writeFloat(feelsLike!!)
        } else {
            dest.writeInt(0)
        }
    }

    /**
     * Omitted parameters keep the receiver's values, so copyWith(clouds = 80) returns a new
     * instance with only clouds changed.
     */
    fun copyWith(
        condition: String = this.condition,
        windDegree: Int = this.windDeg,
        windSpeed: Float = this.windSpeed,
        pressure: Float = this.pressure,
        humidity: Int = this.humidity,
        code: WeatherCode = this.code,
        temperature: Float = this.temperature,
        clouds: Int = this.clouds,
        uvIndexLevel: Int = this.uvIndex,
        feelsLike: Float? = this.feelsLike,
    ): WeatherInstant = WeatherInstant(
        condition = condition,
        windDeg = windDegree,
        windSpeed = windSpeed,
        pressure = pressure,
        humidity = humidity,
        code = code,
        temperature = temperature,
        clouds = clouds,
        uvIndex = uvIndexLevel,
        feelsLike = feelsLike
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeatherInstant) return false

        if (condition != other.condition) return false
        if (windDeg != other.windDeg) return false
        // compareTo keeps float equality consistent with Float.hashCode: NaN equals NaN, while
        // 0.0f and -0.0f differ.
        if (windSpeed.compareTo(other.windSpeed) != 0) return false
        if (pressure.compareTo(other.pressure) != 0) return false
        if (humidity != other.humidity) return false
        if (code != other.code) return false
        if (temperature.compareTo(other.temperature) != 0) return false
        if (clouds != other.clouds) return false
        if (uvIndex != other.uvIndex) return false
        // Boxed equality, consistent with hashCode
        if ((feelsLike as Any?) != other.feelsLike) return false

        return true
    }

    /**
     * Uses the same field order as equals, folded with the multiply-by-31 scheme; a null feelsLike
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = condition.hashCode()
        result = 31 * result + windDeg.hashCode()
        result = 31 * result + windSpeed.hashCode()
        result = 31 * result + pressure.hashCode()
        result = 31 * result + humidity.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + temperature.hashCode()
        result = 31 * result + clouds.hashCode()
        result = 31 * result + uvIndex.hashCode()
        result = 31 * result + (feelsLike?.hashCode() ?: 0)
        return result
    }

    /**
     * Named CREATOR because Android looks up a static field of that name to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<WeatherInstant> {
        override fun createFromParcel(parcel: Parcel): WeatherInstant {
            // The arguments are positional, so they must follow both the constructor order and the
            // write order of writeToParcel. readString()!! throws if the string read is null.
            return WeatherInstant(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt(),
                WeatherCode.valueOf(parcel.readString()!!),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<WeatherInstant?> {
            return arrayOfNulls(size)
        }
    }
}
