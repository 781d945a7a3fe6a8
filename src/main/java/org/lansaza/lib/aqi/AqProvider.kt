package org.lansaza.lib.aqi

import android.content.Context

/**
 * A source of air quality data for a place.
 */
interface AqProvider {
    @Throws(AqException::class)
    fun fetchAqData(context: Context, request: AqUpdateRequest): AqData
}
