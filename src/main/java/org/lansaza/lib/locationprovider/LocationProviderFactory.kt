package org.lansaza.lib.locationprovider

import android.content.Context

/**
 * Creates a LocationProvider that delivers its fixes to the given callback.
 */
interface LocationProviderFactory {
    fun createProvider(context: Context, callback: LocationUpdateCallback): LocationProvider
}
