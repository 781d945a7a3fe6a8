package org.lansaza.lib.services.model

/**
 * Elevation gained over a time range, in meters and feet, and as floors climbed.
 */
data class FitnessElevation(val meters: Float, val feet: Float, val floors: Int)
