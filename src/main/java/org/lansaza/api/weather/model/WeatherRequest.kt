package org.lansaza.api.weather.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What a weather provider is asked for: the place (coordinates, and names for providers that
 * search by city) and the language of the condition texts.
 */
class WeatherRequest(
    val latitude: Double,
    val longitude: Double,
    /** Language code of the texts, e.g. "en". */
    val locale: String = "en",
    val city: String? = null,
    val region: String? = null,
    val country: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(locale)
        dest.writeString(city)
        dest.writeString(region)
        dest.writeString(country)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "WeatherRequest($latitude,$longitude,$locale)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeatherRequest> = object : Parcelable.Creator<WeatherRequest> {
            override fun createFromParcel(source: Parcel) = WeatherRequest(
                source.readDouble(),
                source.readDouble(),
                source.readString() ?: "en",
                source.readString(),
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int): Array<WeatherRequest?> = arrayOfNulls(size)
        }
    }
}
