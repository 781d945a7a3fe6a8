/*
 * Asks Android to start LockService, and skips the request when isServiceRunning already reports
 * it running. The service is started only when screen lock is enabled or notifyMode is ALWAYS;
 * otherwise start does nothing. Any failure while building or sending the request is logged and
 * passed to ErrorReporter.
 */
package org.lansaza.lib

import android.content.Context
import android.content.Intent
import android.os.Build
import org.lansaza.config.NotificationSettings
import org.lansaza.config.ScreenLockSettings
import org.lansaza.lib.options.NotifyMode
import org.lansaza.lib.utils.ErrorReporter
import org.lansaza.lockscreen.LockService

object LockServiceStarter {
    private val TAG = KLog.tagFor(LockServiceStarter::class.java)

    fun start(context: Context, force: Boolean = false) {
        if (NotificationSettings.isServiceRunning(context, LockService::class.java)) {
            KLog.info(TAG, "Not requesting service start as already running")
            return
        }
        try {
            val nSettings = NotificationSettings.getSettings(context)
            val intent = Intent(context, LockService::class.java)
            if (force) {
                intent.putExtra("org.lansaza.lock.FORCE_LOCK", true)
            }
            if (ScreenLockSettings.getSettings(context).isLockEnabled ||
                nSettings.notifyMode === NotifyMode.ALWAYS
            ) {
                val canUseNotifications = nSettings.canUseNotifications
                // A foreground start is used only on API 26 and up, and only when notifications
                // are usable. On older devices, or without notifications, a plain startService is
                // sent and extra_foreground stays unset.
                if (KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.O) && canUseNotifications) {
                    intent.putExtra("extra_foreground", true)
                    try {
                        context.startForegroundService(intent)
                    } catch (e: Exception) {
                        KLog.warn(TAG, "Unable to start FG service: ${e.message}")
                    }
                } else {
                    context.startService(intent)
                }
            }
        } catch (e: Exception) {
            KLog.warn(TAG, "Unable to start service: ${e.message}")
            ErrorReporter.instance.report(context, e)
        }
    }
}
