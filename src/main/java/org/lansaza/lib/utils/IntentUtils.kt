package org.lansaza.lib.utils

import android.content.Intent
import android.provider.Settings

/**
 * Intents of the system screens that the app sends the user to
 */
object IntentUtils {

    /**
     * The system list of apps under battery optimization
     */
    @JvmStatic
    fun getBatteryOptimizationSettingsIntent(): Intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
}
