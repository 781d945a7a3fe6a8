/*
 * Holds one hourly forecast slot, filled by Gson from JSON through the SerializedName keys and
 * carried between Android components in a Parcel. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order and with the same types, because a Parcel carries no field
 * names. feelsLike is the only nullable field and travels behind an int presence flag. equals and
 * hashCode cover the same fourteen fields, and copyWith builds a changed copy without touching the
 * receiver.
 */
package org.lansaza.api.weather.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so on the JVM Kotlin also emits a no-argument constructor, and
 * keys missing from the JSON keep these values, such as NOT_AVAILABLE for code or null for
 * feelsLike.
 */
class WeatherHourlyForecast(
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
    @SerializedName("valid_from")
    private var validFrom: Long = 0,
    @SerializedName("valid_to")
    private var validTo: Long = 0,
    @SerializedName("rain_chance")
    override var rainChance: Int = 0,
    @SerializedName("rain")
    override var rain: Float = 0f,
    @SerializedName("clouds")
    override var clouds: Int = 0,
    @SerializedName("uvIndex")
    override var uvIndex: Int = 0,
    @SerializedName("feels_like")
    private var feelsLike: Float? = null
) : WeatherCondition, WeatherRainInfo {

    override fun describeContents() = 0

    fun getConditionText() = condition

    /**
     * Several getters are aliases for the same field; for example, getCloudsValue and
     * getCloudCover both return clouds.
     */
    fun getRainChanceValue() = rainChance
    fun getRainAmount() = rain
    fun getCloudsValue() = clouds
    fun getUvIndexValue() = uvIndex
    /**
     * Both getFeelsLike and getApparentFeelsLike return null when no feels-like value was parsed
     * or set.
     */
    fun getFeelsLike() = feelsLike
    fun getWindDegreeValue() = windDeg
    fun getWindSpeedValue() = windSpeed
    fun getPressureValue() = pressure
    fun getApparentFeelsLike() = feelsLike
    fun getCodeValue() = code
    /**
     * validFrom and validTo are private, so these getters and the setters below are the only way
     * other classes read or change them.
     */
    fun getValidFrom() = validFrom
    fun getValidTo() = validTo
    fun getValidFromValue() = validFrom
    fun getValidToValue() = validTo
    fun getUvIndexLevel() = uvIndex
    fun getAirPressure() = pressure
    fun getCloudCover() = clouds
    fun getHumidityLevel() = humidity
    fun getWindDirection() = windDeg
    fun getWindVelocity() = windSpeed

    fun getTemperatureCelsius() = temperature

    fun setFeelsLike(feelsLike:  Float?) {
        this.feelsLike = feelsLike
    }

    fun setValidFrom(validFrom: Long) {
        this.validFrom = validFrom
    }

    fun setValidTo(validTo: Long) {
        this.validTo = validTo
    }

    fun setWindDegree(windDegree : Int) {
        windDeg = windDegree
    }

    /**
     * toInt truncates toward zero, so a condition of "Clear" at 21.7 prints "Clear 21C", and at
     * -3.9 prints "Clear -3C".
     */
    override fun toString() = "$condition ${getTemperatureCelsius().toInt()}C"

    fun getWeatherCode() = code

    /**
     * This field order is the wire format, so a new field must be added at the same position in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(condition)
        dest.writeInt(windDeg)
        dest.writeFloat(windSpeed)
        dest.writeFloat(pressure)
        dest.writeInt(humidity)
        // The enum travels by name and is resolved with valueOf on the reading side, which throws
        // if WeatherCode no longer has that name.
        dest.writeString(code.name)
        dest.writeFloat(temperature)
        dest.writeLong(validFrom)
        dest.writeLong(validTo)
        dest.writeInt(rainChance)
        dest.writeFloat(rain)
        dest.writeInt(clouds)
        dest.writeInt(uvIndex)
        // Writes 1 followed by the float, or a lone 0, so the reader knows whether a float
        // follows.
        if (feelsLike != null) {
            dest.writeInt(1)
            dest.writeFloat(feelsLike!!)
        } else {
            dest.writeInt(0)
        }
    }

    /**
     * Each parameter defaults to the receiver's current value, so copyWith(temperature = 18f)
     * returns a new instance that differs only in temperature; windDegree and uvIndexLevel feed
     * windDeg and uvIndex.
     */
    fun copyWith(
        condition: String = this.condition,
        windDegree: Int = windDeg,
        windSpeed: Float = this.windSpeed,
        pressure: Float = this.pressure,
        humidity: Int = this.humidity,
        code: WeatherCode = this.code,
        temperature: Float = this.temperature,
        validFrom: Long = this.validFrom,
        validTo: Long = this.validTo,
        rainChance: Int = this.rainChance,
        rain: Float = this.rain,
        clouds: Int = this.clouds,
        uvIndexLevel: Int = this.uvIndex,
        feelsLike: Float? = this.feelsLike
    ): WeatherHourlyForecast = WeatherHourlyForecast(
        condition = condition,
        windDeg = windDegree,
        windSpeed = windSpeed,
        pressure = pressure,
        humidity = humidity,
        code = code,
        temperature = temperature,
        validFrom = validFrom,
        validTo = validTo,
        rainChance = rainChance,
        rain = rain,
        clouds = clouds,
        uvIndex = uvIndexLevel,
        feelsLike = feelsLike
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeatherHourlyForecast) return false

        if (condition != other.condition) return false
        if (windDeg != other.windDeg) return false
        // Floats are compared with compareTo rather than ==, which treats NaN as equal to NaN and
        // 0.0f as different from -0.0f. This matches Float.hashCode, so equal objects always hash
        // alike.
        if (windSpeed.compareTo(other.windSpeed) != 0) return false
        if (pressure.compareTo(other.pressure) != 0) return false
        if (humidity != other.humidity) return false
        if (code != other.code) return false
        if (temperature.compareTo(other.temperature) != 0) return false
        if (validFrom != other.validFrom) return false
        if (validTo != other.validTo) return false
        if (rainChance != other.rainChance) return false
        if (rain.compareTo(other.rain) != 0) return false
        if (clouds != other.clouds) return false
        if (uvIndex != other.uvIndex) return false
        // Boxed equality, consistent with hashCode
        if ((feelsLike as Any?) != other.feelsLike) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals, using the multiply-by-31 scheme; Int overflow
     * simply wraps around.
     */
    override fun hashCode(): Int {
        var result = condition.hashCode()
        result = 31 * result + windDeg.hashCode()
        result = 31 * result + windSpeed.hashCode()
        result = 31 * result + pressure.hashCode()
        result = 31 * result + humidity.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + temperature.hashCode()
        result = 31 * result + validFrom.hashCode()
        result = 31 * result + validTo.hashCode()
        result = 31 * result + rainChance.hashCode()
        result = 31 * result + rain.hashCode()
        result = 31 * result + clouds.hashCode()
        result = 31 * result + uvIndex.hashCode()
        result = 31 * result + (feelsLike?.hashCode() ?: 0)
        return result
    }

    /**
     * Android rebuilds Parcelable objects through a static field named CREATOR, which this named
     * companion provides.
     */
    companion object CREATOR : Parcelable.Creator<WeatherHourlyForecast> {
        override fun createFromParcel(parcel: Parcel): WeatherHourlyForecast {
            // Kotlin evaluates arguments in the order they are written, even when they are named,
            // so this list must follow the write order of writeToParcel. readString()!! throws if
            // the string read is null.
            return WeatherHourlyForecast(
                condition = parcel.readString()!!,
                windDeg = parcel.readInt(),
                windSpeed = parcel.readFloat(),
                pressure = parcel.readFloat(),
                humidity = parcel.readInt(),
                code = WeatherCode.valueOf(parcel.readString()!!),
                temperature = parcel.readFloat(),
                validFrom = parcel.readLong(),
                validTo = parcel.readLong(),
                rainChance = parcel.readInt(),
                rain = parcel.readFloat(),
                clouds = parcel.readInt(),
                uvIndex = parcel.readInt(),
                feelsLike = if (parcel.readInt() == 0) null else parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<WeatherHourlyForecast?> {
            return arrayOfNulls(size)
        }
    }

}
