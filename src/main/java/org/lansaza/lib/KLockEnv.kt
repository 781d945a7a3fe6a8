/*
 * Starts LockService on request, unless it is already running or there is nothing for it to do. On
 * Android O and later, it uses a foreground start when a battery optimization warning is needed,
 * and a plain start otherwise.
 */
package org.lansaza.lib

import android.content.Context
import android.content.Intent
import android.os.Build
import org.lansaza.config.ScreenLockSettings
import org.lansaza.config.ServiceConfig
import org.lansaza.lib.options.NotifyMode
import org.lansaza.lib.utils.SingletonHolder
import org.lansaza.lockscreen.LockService

object KLockEnv {
    private val TAG = KLog.makeLogTag(KLockEnv::class.java)

    fun requestStart(
        context: Context,
        forceLock: Boolean = false,
    ) {
        if (!ServiceConfig.isServiceRunning(context, LockService::class.java)) {
            try {
                val config = ServiceConfig.getInstance(context)
                val i = Intent(context, LockService::class.java)
                if (forceLock) {
                    // The force-lock extra is only added when requested; otherwise it is absent.
                    i.putExtra("org.lansaza.lock.FORCE_LOCK", true)
                }
                // The start is skipped only when both conditions hold. For example, with the lock
                // disabled but notify mode ALWAYS, the service still starts.
                if (!ScreenLockSettings.getInstance(context).isLockEnabled &&
                    config.notifyMode !== NotifyMode.ALWAYS
                ) {
                    KLog.i(TAG, "Not starting service yet, lock disabled and no notification")
                } else {
                    val foreground = config.isBatteryOptimizationWarningNeeded
                    KLog.i(TAG, "Requesting service start, foreground: %s", foreground)
                    // startForegroundService exists only from O onward. The extra marks this kind
                    // of start in the intent.
                    if (KEnv.isSdkAtLeast(Build.VERSION_CODES.O) && foreground) {
                        i.putExtra("extra_foreground", true)
                        context.startForegroundService(i)
                    } else {
                        context.startService(i)
                    }
                }
            } catch (e: Exception) {
                // Failures from the config lookups or the start calls are logged and passed to
                // handleException, not thrown to the caller.
                KLog.e(TAG, "Unable to start service: " + e.message)
                SingletonHolder.handleException(context, e)
            }
        } else {
            KLog.d(TAG, "Not requesting service start as already running")
        }
    }
}
