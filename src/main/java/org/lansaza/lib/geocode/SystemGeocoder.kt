package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.lansaza.lib.KLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.logTag

object SystemGeocoder {
    /**
     * A count of attempts, not a time: 3 attempts with a 100 ms pause after each failure.
     */
    private const val MAX_RETRY_TIME = 3
    private const val TIME_BETWEEN_RETRY = 100L

    /**
     * Reverse geocode the current location based on the provided LatLng
     *
     * @param context The context to use
     * @param lat     the latitude
     * @param lon     the longitude
     * @param locale  the locale to use
     * @return the retrieved address or null if not found
     */
    @JvmStatic
    fun reverseGeocode(
        context: Context,
        lat: Double,
        lon: Double,
        locale: Locale,
    ): Address? {
        // Without a platform geocoder backend, no attempt is made.
        if (!Geocoder.isPresent()) {
            KLog.warn(logTag(), "System geocoder not available")
            return null
        }

        // The first attempt uses the requested locale. Retries fall back to the device default
        // locale.
        for (retry in 0..<MAX_RETRY_TIME) {
            try {
                @Suppress("DEPRECATION")
                val addresses =
                    Geocoder(context, if (retry == 0) locale else Locale.getDefault())
                        .getFromLocation(lat, lon, 1)
                        ?.takeIf { it.size > 0 }

                // Sent before the result is checked, so empty responses are counted too. The label
                // carries the attempt index, 0 to 2.
                AnalyticsEventBuilder(context, "geocode_reverse")
                    .setSuccess(true)
                    .setGroupId("Geocoder")
                    .setItemId("Geocoder_$retry")
                    .logEvent()

                // An empty result throws here and is retried like any other failure
                val address = addresses!![0]
                val assetBundle = Bundle()
                assetBundle.putString("source", "System")
                address.extras = assetBundle
                return address
            } catch (e: Exception) {
                KLog.warn(logTag(), "Geocode $lat/$lon:${e.message}")
                // An interrupted sleep is ignored and the loop continues.
                try {
                    Thread.sleep(TIME_BETWEEN_RETRY)
                } catch (ignored: Exception) {
                }
            }
        }

        // Reached only after all attempts have failed.
        KLog.warn(logTag(), "System geocoder unable to resolve $lat/$lon")
        return null
    }
}
