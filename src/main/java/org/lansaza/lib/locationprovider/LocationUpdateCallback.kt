package org.lansaza.lib.locationprovider

import android.location.Location

/**
 * Receives each location result. FusedLocationProvider passes null when a lookup or update batch
 * yields no fix.
 */
interface LocationUpdateCallback {
    fun onLocationChanged(location: Location?)
}
