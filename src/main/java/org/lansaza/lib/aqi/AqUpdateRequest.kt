/*
 * Carries the coordinates and language code for one air-quality fetch; the language defaults to
 * the Locale.US code.
 */
package org.lansaza.lib.aqi

import java.util.Locale

data class AqUpdateRequest(
        val latitude: Double,
        val longitude: Double,
        val lang: String = Locale.US.language
)
