package org.lansaza.lib.services.model

/**
 * Heart rate over a time range (beats per minute).
 */
data class FitnessHeartRate(val min: Int, val max: Int, val avg: Int)
