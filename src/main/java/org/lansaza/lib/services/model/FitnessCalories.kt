package org.lansaza.lib.services.model

/**
 * Calories burnt over a time range (kcal): while active, while resting and both together.
 */
data class FitnessCalories(val active: Float, val resting: Float, val total: Float)
