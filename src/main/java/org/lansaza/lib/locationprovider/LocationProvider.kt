/*
 * Contract for location sources. Periodic updates and one-shot last-location lookups both require
 * the coarse location permission, and stop ends the updates.
 */
package org.lansaza.lib.locationprovider

import android.Manifest
import androidx.annotation.RequiresPermission

interface LocationProvider {
    @RequiresPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun requestUpdates(request: LocationProviderRequest)

    @RequiresPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun requestLastLocation()

    fun stop()
}
