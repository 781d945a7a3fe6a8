package org.lansaza.lib.services.model

/**
 * Sleep over a time range: how long it lasted (milliseconds).
 */
data class FitnessSleep(val duration: Long)
