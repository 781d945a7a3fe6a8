/*
 * Maps stored visualizer settings to a divisor applied to a caller's maximum rate and to a
 * follow-player flag. Nothing is cached, so every call reads the store.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.extensions.toEnum
import org.lansaza.lib.options.VisualizerRate
import org.lansaza.lib.utils.SingletonHolder
import java.util.Locale

class VisualizerConfig private constructor(c: Context) : LocalConfigClient(c, true) {

    /**
     * Empty because this class keeps no cached values.
     */
    override fun onConfigChanged() {
    }

    /**
     * @return Scaled [maxRate] using the visualizer rate option
     */
    fun scaleMaxRate(maxRate: Int) : Int {
        val option = getString(VISUALIZER_RATE_KEY).toEnum(VisualizerRate::class)
        // Integer division truncates: maxRate 60 gives 30 for MEDIUM, 15 for HIGH, 7 for ULTRA and
        // 60 for ULTRA_MAX.
        return when (option) {
            VisualizerRate.MEDIUM -> maxRate / 2
            VisualizerRate.HIGH -> maxRate / 4
            VisualizerRate.ULTRA -> maxRate / 8
            VisualizerRate.ULTRA_MAX -> maxRate
        }
    }

    /**
     * @return True is the visualizer will follow the current active player
     */
    fun isFollowPlayerEnabled() : Boolean {
        // Only a stored "true", in any letter case, yields true; anything else gives false.
        return getString(FOLLOW_PLAYER_KEY).lowercase(Locale.ROOT).toBoolean()
    }

    companion object: SingletonHolder<VisualizerConfig, Context>(::VisualizerConfig) {
        const val VISUALIZER_RATE_KEY = "settings_visualizer_rate"
        const val FOLLOW_PLAYER_KEY = "settings_visualizer_follow_player"
    }
}
