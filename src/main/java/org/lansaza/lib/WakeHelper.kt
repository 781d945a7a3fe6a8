package org.lansaza.lib

import android.content.Context
import android.os.PowerManager

/**
 * Holds or releases a partial wake lock across screen state changes.
 */
class WakeHelper private constructor() {

    companion object {
        private val TAG = KLog.tagFor(WakeHelper::class.java)
        private var wakeLock: PowerManager.WakeLock? = null

        /**
         * Acquires the wake lock when [hold] is true, releases it otherwise.
         */
        @JvmStatic
        @Synchronized
        fun updateWakeState(context: Context, hold: Boolean) {
            if (hold) {
                if (wakeLock == null) {
                    val pm = context.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "$TAG:wake")
                }
                wakeLock?.takeIf { !it.isHeld }?.acquire(10 * 60 * 1000L)
            } else {
                wakeLock?.takeIf { it.isHeld }?.release()
            }
        }
    }
}
