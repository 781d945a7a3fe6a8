/*
 * Adapts the fused location client to LocationProvider. One-shot last-location requests and
 * periodic updates both go through dispatchLocation. dispatchLocation caches the latest non-null
 * fix and forwards every result to the supplied callback, null included. A failed last-location
 * lookup replays that cached fix instead.
 */
package org.lansaza.lib.locationprovider

import android.content.Context
import android.location.Location
import android.os.Looper

import androidx.annotation.RequiresPermission

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class FusedLocationSource(
    context: Context,
    private val callback: LocationCallback
) : LocationProvider {

    private val fusedClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context.applicationContext)
    /**
     * Most recent non-null fix seen by dispatchLocation. It is null until the first fix arrives,
     * and only replayLastLocation reads it.
     */
    private var lastLocation: Location? = null
    /**
     * A single instance is kept because removeUpdates must pass the same object that
     * requestUpdates registered. Only the first location of each delivered batch is forwarded, and
     * an empty batch forwards null.
     */
    private val locationCallback = object : org.lansaza.lib.locationprovider.LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            dispatchLocation(locationResult.locations.firstOrNull())
        }
    }

    override fun removeUpdates() {
        fusedClient.removeLocationUpdates(locationCallback)
    }

    @RequiresPermission("android.permission.ACCESS_COARSE_LOCATION")
    override fun requestLastLocation() {
        // A successful lookup with no known location still dispatches null. On failure the cached
        // fix is replayed, and if nothing is cached the callback is not called at all.
        fusedClient.lastLocation
            .addOnSuccessListener(::onFusedLocation)
            .addOnFailureListener {
                replayLastLocation()
            }
    }

    @RequiresPermission("android.permission.ACCESS_COARSE_LOCATION")
    override fun requestUpdates(request: LocationSettings) {
        // Results are delivered on the main looper, so the callback runs on the main thread.
        fusedClient.requestLocationUpdates(
            buildRequest(request),
            locationCallback,
            Looper.getMainLooper()
        )
    }

    /**
     * With waiting for an accurate location turned off, early low-accuracy fixes are not held
     * back.
     */
    private fun buildRequest(settings: LocationSettings): LocationRequest =
        LocationRequest.Builder(settings.intervalMillis)
            .setPriority(settings.accuracy.priority)
            .setWaitForAccurateLocation(false)
            .i(settings.minIntervalMillis)
            .h(settings.maxDelayMillis)
            .build()

    private fun onFusedLocation(location: Location?) {
        dispatchLocation(location)
    }

    private fun dispatchLocation(location: Location?) {
        // A null location leaves the cache unchanged but is still passed on to the callback.
        lastLocation = location ?: lastLocation
        callback.onLocation(location)
    }

    private fun replayLastLocation() {
        lastLocation?.let(::dispatchLocation)
    }

    // Play services location priority values
    private val LocationProviderAccuracy.priority: Int
        get() = when (this) {
            LocationProviderAccuracy.NO_POWER -> 105
            LocationProviderAccuracy.LOW_POWER -> 104
            LocationProviderAccuracy.MID_POWER -> 102
            LocationProviderAccuracy.HIGH_ACCURACY -> 100
        }
}
