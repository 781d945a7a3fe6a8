/*
 * Reads the visualizer settings: whether to follow the player, and a rate setting that scales an
 * input value down by a power of two. Values are read on each call, so onConfigChanged has no
 * cache to clear.
 */
package org.lansaza.config

import android.content.Context
import java.util.Locale
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.options.VisualizerRate
import org.lansaza.lib.utils.SingletonHolder

class VisualizerSettings private constructor(context: Context) : LocalConfigClient(context, true) {

    val isFollowPlayerEnabled: Boolean
        get() {
            val follow = getString(KEY_FOLLOW_PLAYER)
            // Lowercasing with Locale.ROOT lets "true" in any letter case count.
            return "true".equals(follow.lowercase(Locale.ROOT))
        }


    override fun onConfigChanged() {}

    companion object VisualizerSettingsCompanion : SingletonHolder<VisualizerSettings, Context>(::VisualizerSettings) {
        const val KEY_VISUALIZER_RATE = "settings_visualizer_rate"
        const val KEY_FOLLOW_PLAYER = "settings_visualizer_follow_player"
    }

    fun scaleForRate(rate: Int): Int{
        // FAST keeps the rate, MEDIUM halves it, SLOW quarters it and VERY_SLOW divides it by
        // eight, all with integer division; for example, 60 gives 15 at SLOW and 7 at VERY_SLOW.
        return when (getEnum(KEY_VISUALIZER_RATE, VisualizerRate::class)) {
            VisualizerRate.MEDIUM -> rate / 2
            VisualizerRate.FAST -> rate
            VisualizerRate.SLOW -> rate / 4
            VisualizerRate.VERY_SLOW -> rate / 8
        }
    }
}
