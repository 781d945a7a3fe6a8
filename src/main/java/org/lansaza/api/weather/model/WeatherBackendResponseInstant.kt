/*
 * Holds one time step of the backend weather payload as Gson reads it. The parser turns each one
 * into a current, daily or hourly model and multiplies hum, cCover and pProb by 100, so those
 * three arrive as fractions.
 */
package org.lansaza.api.weather.model

import com.google.gson.annotations.SerializedName

/**
 * Only time and code are non-nullable. Every other reading is optional, and the parser puts a
 * fixed default in place of each null.
 */
internal data class WeatherBackendResponseInstant(
    @SerializedName("time")
    val time: Long,
    @SerializedName("code")
    val code: String,
    @SerializedName("condition")
    val condition: String? = null,
    @SerializedName("hum")
    val hum: Float? = null,
    @SerializedName("press")
    val press: Float? = null,
    @SerializedName("wSpeed")
    val wSpeed: Float? = null,
    @SerializedName("wDir")
    val wDir: Float? = null,
    @SerializedName("pProb")
    val pProb: Float? = null,
    @SerializedName("pAmount")
    val pAmount: Float? = null,
    @SerializedName("cCover")
    val cCover: Float? = null,
    @SerializedName("uv")
    val uv: Int? = null,
    @SerializedName("temp")
    val temp: Float? = null,
    @SerializedName("feels")
    val feels: Float? = null,
    @SerializedName("dew")
    val dew: Float? = null,
    @SerializedName("tMax")
    val tMax: Float? = null,
    @SerializedName("tMin")
    val tMin: Float? = null,
    @SerializedName("feelsMax")
    val feelsMax: Float? = null,
    @SerializedName("feelsMin")
    val feelsMin: Float? = null
)
