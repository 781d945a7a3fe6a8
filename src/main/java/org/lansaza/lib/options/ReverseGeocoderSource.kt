package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumUtils
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Where addresses for coordinates come from (setting "settings_reverse_geocoder"). SYSTEM is the
 * device geocoder (geocode/SystemGeocoder), the one reverse geocoder in the build.
 */
enum class ReverseGeocoderSource : EnumLocalizer {
    SYSTEM;

    override fun label(context: Context): String = EnumUtils.getEnumLabel(context, this)
}
