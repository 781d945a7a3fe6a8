package org.lansaza.config

import android.content.Context

/**
 * The battery fix: where battery optimization would stop the service, the notification keeps it
 * running
 */
object BFixType {

    @JvmStatic
    fun isEnabled(context: Context): Boolean = ServiceConfig.shouldWarnBatteryOptimization(context)
}
