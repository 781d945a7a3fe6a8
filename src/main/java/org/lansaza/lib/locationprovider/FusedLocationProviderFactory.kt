/*
 * A stateless factory that builds a new FusedLocationProvider on each call, bound to the given
 * context and callback.
 */
package org.lansaza.lib.locationprovider

import android.content.Context

object FusedLocationProviderFactory : LocationProviderFactory {
    override fun createProvider(
        context: Context,
        callback: LocationUpdateCallback
    ): LocationProvider = FusedLocationProvider(context, callback)
}
