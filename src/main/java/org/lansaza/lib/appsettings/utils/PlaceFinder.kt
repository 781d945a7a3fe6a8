package org.lansaza.lib.appsettings.utils

import android.content.Context
import org.lansaza.lib.location.LocationOption
import org.lansaza.lib.options.ReverseGeocoderSource

/**
 * Finds places by name for the location picker. The lookup goes through the geocoder chain of
 * LocationOption.fromSearch, which reads the selected geocoder itself; it gives at most one
 * place, so at most [maxResults] (and never more than one) come back.
 */
class PlaceFinder(private val context: Context) {

    fun search(pattern: String, provider: ReverseGeocoderSource, maxResults: Int): List<LocationOption> {
        return listOfNotNull(LocationOption.fromSearch(context, pattern)).take(maxResults)
    }
}
