/*
 * Lists the feature kinds a preset can declare, localized through EnumLocalizer. supportedFeatures
 * gives the subset this code supports, and fromInfo maps the flag value in a PresetInfo to a set
 * of these constants by testing one flag per feature.
 */
package org.lansaza.lib.loader.data

import org.lansaza.api.preset.PresetFeatures
import org.lansaza.api.preset.PresetInfo
import org.lansaza.lib.utils.EnumLocalizer
import java.util.EnumSet

enum class PresetFeatureEnum : EnumLocalizer {
    FEATURE_LOCATION,
    FEATURE_WEATHER,
    FEATURE_FORECAST,
    FEATURE_GYRO,
    FEATURE_ANALOG_CLOCK,
    FEATURE_CALENDAR,
    FEATURE_MUSIC,
    FEATURE_FITNESS,
    FEATURE_TRAFFIC,
    FEATURE_DOWNLOAD,
    FEATURE_SIGNAL,
    FEATURE_NOTIFICATIONS,
    FEATURE_SHELL,
    FEATURE_UNREAD,
    FEATURE_CALL,
    FEATURE_AIR_QUALITY;

    companion object {
        fun supportedFeatures(): EnumSet<PresetFeatureEnum> {
            // Starts from all sixteen constants and removes three, leaving thirteen.
            return EnumSet.allOf(PresetFeatureEnum::class.java).apply {
                remove(FEATURE_AIR_QUALITY)
                remove(FEATURE_CALL)
                remove(FEATURE_DOWNLOAD)
            }
        }

        fun fromInfo(info: PresetInfo): EnumSet<PresetFeatureEnum> {
            // A features value that PresetFeatures cannot take falls back to a default
            // PresetFeatures instead of throwing.
            val features = try {
                PresetFeatures(info.features)
            } catch (e: Exception) {
                PresetFeatures()
            }
            // Each flag is tested on its own, so several can match; if hasFeature is true only for
            // 8 and 256 the result is {FEATURE_WEATHER, FEATURE_MUSIC}. Flags mapping to
            // FEATURE_DOWNLOAD and FEATURE_CALL can be added here even though supportedFeatures
            // leaves them out.
            return EnumSet.noneOf(PresetFeatureEnum::class.java).apply {
                if (features.hasFeature(4)) {
                    add(FEATURE_LOCATION)
                }
                if (features.hasFeature(8)) {
                    add(FEATURE_WEATHER)
                }
                if (features.hasFeature(16)) {
                    add(FEATURE_FORECAST)
                }
                if (features.hasFeature(32)) {
                    add(FEATURE_GYRO)
                }
                if (features.hasFeature(64)) {
                    add(FEATURE_ANALOG_CLOCK)
                }
                if (features.hasFeature(128)) {
                    add(FEATURE_CALENDAR)
                }
                if (features.hasFeature(256)) {
                    add(FEATURE_MUSIC)
                }
                if (features.hasFeature(512)) {
                    add(FEATURE_FITNESS)
                }
                if (features.hasFeature(1024)) {
                    add(FEATURE_TRAFFIC)
                }
                if (features.hasFeature(2048)) {
                    add(FEATURE_DOWNLOAD)
                }
                if (features.hasFeature(4096)) {
                    add(FEATURE_SIGNAL)
                }
                if (features.hasFeature(8192)) {
                    add(FEATURE_NOTIFICATIONS)
                }
                if (features.hasFeature(16384)) {
                    add(FEATURE_SHELL)
                }
                if (features.hasFeature(32768)) {
                    add(FEATURE_UNREAD)
                }
                if (features.hasFeature(65536)) {
                    add(FEATURE_CALL)
                }
            }
        }
    }

}
