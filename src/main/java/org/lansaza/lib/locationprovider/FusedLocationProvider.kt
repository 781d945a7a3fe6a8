/*
 * Adapts the Google Play services fused location client to LocationProvider and forwards every fix
 * to the supplied LocationUpdateCallback. requestUpdates converts the request and registers one
 * shared callback on the main looper, and stop removes that same registration. requestLastLocation
 * performs a one-shot lookup. Every result passes through notifyCallback, which remembers the
 * latest non-null location. A failed lookup replays that remembered location, if there is one.
 * Callers need the coarse location permission.
 */
package org.lansaza.lib.locationprovider

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.annotation.RequiresPermission
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class FusedLocationProvider(
    context: Context,
    private val callback: LocationUpdateCallback
) : LocationProvider {
    private val fusedClient = LocationServices.getFusedLocationProviderClient(context.applicationContext)
    /**
     * A single instance is kept so that stop removes exactly the callback that requestUpdates
     * registered.
     */
    private val locationCallback = FusedLocationCallback()
    private var lastLocation: Location? = null

    @RequiresPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    override fun requestUpdates(request: LocationProviderRequest) {
        fusedClient.requestLocationUpdates(
            buildLocationRequest(request),
            locationCallback,
            Looper.getMainLooper()
        )
    }

    @RequiresPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    override fun requestLastLocation() {
        fusedClient.getLastLocation()
            .addOnSuccessListener { location ->
                onLastLocation(location)
            }
            .addOnFailureListener { exception ->
                onLocationFailure(exception)
            }
    }

    override fun stop() {
        fusedClient.removeLocationUpdates(locationCallback)
    }

    private fun buildLocationRequest(request: LocationProviderRequest): LocationRequest {
        return LocationRequest().apply {
            setPriority(
                when (request.priority) {
                    LocationProviderAccuracy.HIGH_ACCURACY -> LocationRequest.PRIORITY_HIGH_ACCURACY
                    LocationProviderAccuracy.MID_POWER -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                    LocationProviderAccuracy.LOW_POWER -> LocationRequest.PRIORITY_LOW_POWER
                    LocationProviderAccuracy.NO_POWER -> LocationRequest.PRIORITY_NO_POWER
                }
            )
            // Both intervals are in milliseconds and the displacement is in meters, as
            // LocationRequest defines them.
            setFastestInterval(request.fastestInterval)
            setInterval(request.interval)
            setSmallestDisplacement(request.smallestDisplacement)
        }
    }

    private fun onLastLocation(location: Location?) {
        // The lookup can succeed with no location. That null is forwarded to the callback
        // unchanged.
        notifyCallback(location)
    }

    // Falls back to the last known location when the lookup fails
    private fun onLocationFailure(@Suppress("UNUSED_PARAMETER") exception: Exception) {
        // If no location has been stored yet, the callback is not invoked at all.
        lastLocation?.let { notifyCallback(it) }
    }

    private fun notifyCallback(location: Location?) {
        // A null result does not erase the stored fix, but the callback still receives null. For
        // example, stored A followed by result null keeps A stored and delivers null.
        lastLocation = location ?: lastLocation
        callback.onLocationChanged(location)
    }

    /**
     * Inner, so that updates reach notifyCallback and the shared lastLocation.
     */
    private inner class FusedLocationCallback : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Only the first location in a batch is used; an empty result reports null.
            notifyCallback(locationResult.locations.getOrNull(0))
        }
    }
}
