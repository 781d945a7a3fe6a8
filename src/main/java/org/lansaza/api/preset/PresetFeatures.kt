package org.lansaza.api.preset

/**
 * The feature bits of a preset info ("features"): which device data the preset reads.
 */
class PresetFeatures(private val features: Long = 0L) {

    fun hasFeature(flag: Int): Boolean = (features and flag.toLong()) != 0L
}
