/*
 * Builds display strings from Android Address objects and looks addresses up from an IP or from
 * coordinates. Coordinate lookup asks the system geocoder first, then OpenStreetMap and Kustom
 * Rocks only after a network check, and returns the first non-null result. A debug setting routes
 * straight to Kustom Rocks. The object keeps no state beyond its log tag.
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import androidx.annotation.WorkerThread
import java.util.Locale
import org.apache.commons.lang3.StringUtils
import org.lansaza.config.DebugConfig
import org.lansaza.config.LocaleConfig
import org.lansaza.lib.KLog
import org.lansaza.lib.KEnv
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.utils.NetworkUtils

object GeocoderUtils {

    private val logTag = KLog.makeLogTag(GeocoderUtils::class.java)

    @JvmStatic
    fun getBestLocality(address: Address): String {
        return when {
            !address.locality.isNullOrBlank() -> address.locality
            !address.subLocality.isNullOrBlank() -> address.subLocality
            !address.subAdminArea.isNullOrBlank() -> address.subAdminArea
            !address.adminArea.isNullOrBlank() -> address.adminArea
            else -> ""
        }
    }

    @JvmStatic
    fun formatShortAddress(address: Address): String {
        val loc = getBestLocality(address)
        val country = when {
            !address.countryCode.isNullOrBlank() -> address.countryCode
            !address.countryName.isNullOrBlank() -> address.countryName
            else -> ""
        }
        // capitalize upper-cases only the first character, so "rome, IT" becomes "Rome, IT"; with
        // no locality and no country the result is ", ".
        return StringUtils.capitalize(
            String.format("%s, %s", loc, country)
        )
    }

    @JvmStatic
    fun resolveFromIp(context: Context, ip: String? = null): Address? {
        // The lookup language comes from LocaleConfig, not from the device default locale.
        return IPAPIGeocoder.reverseGeoCode(context, LocaleConfig.get(context).locale, ip)
    }

    fun formatName(name: String, number: String): String {
        // Only the exact Locale.US or Locale.UK, or any locale whose country is PL or AU, gives
        // "number name" such as "12 Main St"; every other default locale gives "Main St, 12".
        return if (Locale.getDefault() != Locale.US &&
            Locale.getDefault() != Locale.UK &&
            Locale.getDefault().country != "PL" &&
            Locale.getDefault().country != "AU") {
            "$name, $number"
        } else {
            "$number $name"
        }
    }

    /**
     * gets an address from a lat/lon coord
     */
    @WorkerThread
    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun resolveLocation(context: Context, lat: Double?, lon: Double?): Address? {
        val locale = LocaleConfig.get(context).locale
        // THis is only for debugging.
        if (KEnv.isDebug() && DebugConfig.get(context).isAlwaysKgeocodeEnabled) {
            return KustomRocksGeocoder.reverseGeoCode(context, lat!!, lon!!, locale)
        }

        // The !! throws NullPointerException for a null lat or lon before any provider runs; the
        // debug path above does the same.
        SystemGeocoder.reverseGeocode(context, lat!!, lon!!, locale)?.let {
            return it
        }

        // Remote geocoders below need a connection
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw IllegalArgumentException("Network required")
        }

        // Fall back to OpenStreetMap
        OpenStreetMapGeocoder.reverseGeoCode(context, lat, lon, locale)?.let {
            return it
        }

        KustomRocksGeocoder.reverseGeoCode(context, lat, lon, locale)?.let {
            return it
        }

        // Reached only when every provider returned null.
        KLog.warn(logTag,"Unable to resolve location: $lat/$lon")
        AnalyticsEventBuilder(context,"geocode_reverse")
            .setSuccess(false)
            .setLocation(lat, lon)
            .setGroupId("GeocodeFailure")
            .setItemId("GeocodeFailure")
            .logEvent()

        throw IllegalArgumentException("Unable to resolve location: $lat/$lon")
    }

    @JvmStatic
    fun getUnknownAddress(): Address {
        val defaultLocale = Locale.getDefault()
        val result = Address(defaultLocale)
        result.locality = "Unknown Location"
        // These are the coordinates of Rome
        result.latitude = 41.890251
        result.longitude = 12.492373
        return result
    }

}
