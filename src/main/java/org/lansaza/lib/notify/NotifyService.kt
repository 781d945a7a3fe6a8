/*
 * Base Android service that keeps a notification in step with time, screen and settings changes,
 * handing foreground state and presenter work to the NotifyPresenter obtained from
 * NotifyPresenter.getInstance in onCreate. Callbacks from the update receiver (time changes,
 * refreshes, screen on/off intents) build UpdateFlags and pass them through resolveFlags. That
 * step either refreshes the foreground notification or drops out of foreground, depending on
 * settings, isActive and the notify mode, and then the subclass's drawNotification runs. Start and
 * bind intents go through refreshForIntent, which reads the foreground extra that tryStart sets.
 * When the task is removed, an alarm restarts the service after five seconds.
 */
package org.lansaza.lib.notify

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread
import org.lansaza.lib.crash.CrashCallback
import org.lansaza.config.NotificationSettings
import org.lansaza.lib.KLog
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.KustomUpdateReceiver
import org.lansaza.lib.PresetListener
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.options.NotifyMode
import org.lansaza.lib.utils.ErrorReporter

/**
 * Abstract implementation of a [Service] that manages the notification
 * integration with the system.
 *
 *
 * Every time that notification is being drawn, [drawNotification] will be called.
 */
abstract class NotifyService : Service(), PresetListener {

    /**
     * Built lazily, so the receiver is handed this service on first access in onCreate, after the
     * service context is attached; onDestroy stops the same instance.
     */
    private val helper: Lazy<KustomUpdateReceiver> = lazy { KustomUpdateReceiver(this) }

    /**
     * Null until onCreate; every use is a safe call, so presenter work asked for earlier silently
     * does nothing.
     */
    private var manager: NotifyPresenter? = null

    /**
     * Resolves foreground state first and then draws; the flags returned by resolveFlags are
     * dropped here.
     */
    private fun refreshFlags(flags: UpdateFlags) {
        applyFlags(flags)
        drawNotification(flags)
    }

    /**
     * Lets subclasses run foreground resolution without triggering a draw.
     */
    protected fun applyFlags(flags: UpdateFlags) {
        resolveFlags(flags)
    }

    private fun refreshForIntent(intent: Intent?) {
        // A null intent counts as a foreground request; onCreate passes null, and a START_STICKY
        // restart also delivers null.
        val foreground = intent == null || intent.getBooleanExtra(FOREGROUND_EXTRA_KEY, false)
        val useForeground = NotificationSettings.get(this).isNotificationEnabled
        // Example: notifications disabled but the extra set gives setForeground(this, false,
        // notifyId, true); disabled with no extra makes no call.
        if (useForeground || foreground) {
            manager?.setForeground(this, useForeground, notifyId, foreground)
        }
    }

    /**
     * A method that updates the foreground status of the service. Given the user settings and the element different
     * "requirement" to be foreground, this method will either call start or stop the service in foreground mode.
     *
     *
     * Final draw will happen later
     */
    @WorkerThread
    private fun resolveFlags(flags: UpdateFlags): UpdateFlags {
        val settings = NotificationSettings.get(this)
        val foreground = settings.isNotificationEnabled
        // Example: notifications enabled and the mode is ALWAYS while isActive is false still
        // refreshes; enabled with another mode and inactive leaves foreground.
        if (foreground && (isActive || settings.notifyMode === NotifyMode.ALWAYS)) {
            // The alarm is restarted only for visibility or minute-tick updates.
            val restartAlarm = flags.hasFlag(UpdateFlags.FLAG_VISIBILITY) || flags.hasFlag(UpdateFlags.FLAG_TICK_MINUTE)
            // With no presenter yet this yields NONE.
            return manager?.refreshForeground(flags, this, notifyId, restartAlarm) ?: UpdateFlags.NONE
        } else {
            manager?.setForeground(this, false, notifyId, false)
        }
        return UpdateFlags.NONE
    }

    @CallSuper
    override fun onSizeChanged(name: String?, width: Int, id: Int, unused: Boolean) {
        // Only positive ids load an archive; zero or negative ids are ignored, as are width and
        // the boolean.
        if (id > 0) {
            manager?.loadArchive(id, name)
        }
    }

    final override fun onTimeChanged(diff: Long) {
        // The flags come from the time difference; onStartCommand passes 0.
        val flags = UpdateFlags().addFlags(diff)
        refreshFlags(flags)
        drawNotification(flags)
    }

    @CallSuper
    override fun onRefresh() {
        // An external refresh is handled like a visibility change.
        refreshFlags(UpdateFlags.FLAG_UPDATE_VISIBILITY)
    }

    /**
     * Return the Notification ID for this implementation.
     *
     * @return An id
     */
    open val notifyId: Int
        get() = 0

    /**
     * Return [Class] used to create the [android.app.Service] of this
     * notifier.
     *
     * @return the service class
     */
    abstract val serviceClass: Class<out NotifyService>

    /**
     * Return if this notifier is active.
     *
     * @return true if the notifier is active.
     */
    abstract val isActive: Boolean

    /**
     * Draw the notification for the given [UpdateFlags].
     *
     * @param flags   the flags
     */
    abstract fun drawNotification(flags: UpdateFlags)

    @CallSuper
    override fun onIntentReceived(intent: Intent) {
        val action = intent.action
        when {
            // Only screen on/off changes visibility; every other action returns without work.
            Intent.ACTION_SCREEN_ON.equals(action, ignoreCase = true) ||
            Intent.ACTION_SCREEN_OFF.equals(action, ignoreCase = true) ->
                refreshFlags(UpdateFlags.FLAG_UPDATE_VISIBILITY)
            else ->
                return
        }
    }

    @CallSuper
    override fun onBind(intent: Intent): IBinder? {
        // Binding only updates foreground state; returning null means no client gets an interface.
        refreshForIntent(intent)
        return null
    }

    @CallSuper
    override fun onCreate() {
        KLog.info(tag, "OnCreate")
        super.onCreate()
        // Must be assigned before refreshForIntent, otherwise its presenter call would be skipped.
        manager = NotifyPresenter.getInstance(this)
        refreshForIntent(null)
        // Crashes reported through ErrorReporter are logged under this service's tag.
        ErrorReporter.callback = CrashHandler()
        helper.value.start(this)
    }

    @CallSuper
    override fun onDestroy() {
        KLog.info(tag, "OnDestroy")
        manager?.let {
            // Hides the notification by the presenter's own notificationId, not notifyId.
            it.setVisible(it.notificationId, false)
        }
        helper.value.stop(this)
        super.onDestroy()
    }

    @CallSuper
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        KLog.info(tag, "OnStartCommand")
        refreshForIntent(intent)
        // Forces one resolve-and-draw pass on every start command.
        onTimeChanged(0)
        // The system recreates the service after it is killed, redelivering a null intent.
        return START_STICKY
    }

    @CallSuper
    override fun onTaskRemoved(rootIntent: Intent) {
        KLog.info(tag, "OnTaskRemoved")
        // Request code 1 with FLAG_UPDATE_CURRENT identifies one restart PendingIntent;
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
        val restartServiceTask = PendingIntent.getService(
            this,
            1,
            Intent(this.applicationContext, serviceClass),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Starting the service after 5 secs
        try {
            val alarmService = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Clears any earlier alarm for the same PendingIntent before scheduling a new one.
            alarmService.cancel(restartServiceTask)
        } catch (ignored: Exception) {
            // Ignore
        }

        try {
            val alarmService = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Wakes the device 5000 ms of elapsed realtime from now and starts serviceClass again.
            alarmService.set(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 5000, restartServiceTask
            )
        } catch (ignored: Exception) {
            // Ignore
        }
        super.onTaskRemoved(rootIntent)
    }

    class CrashHandler : CrashCallback {
        override fun onCrash(context: Context, thread: Thread, ex: Throwable) {
            KLog.error(tag, "Notification service crashed on ${thread.name}", ex)
        }
    }

    companion object {
        private const val FOREGROUND_EXTRA_KEY = "extra_foreground"
        private val tag: String = KLog.tagFor(NotifyService::class.java)

        /**
         * Returns false only when the outer block throws; skipping the start, or a failed
         * foreground start caught inside, still returns true.
         */
        fun tryStart(
            context: Context,
            serviceClass: Class<out NotifyService>,
            shouldStart: (context: Context) -> Boolean = { true }
        ): Boolean {
            try {
                val settings = NotificationSettings.get(context)
                val serviceIntent = Intent(context, serviceClass)
                // Eligible when the caller's check passes or a battery optimization prompt is
                // needed; mode ALWAYS starts regardless.
                val isEligible = shouldStart(context) || NotificationSettings.needsBatteryOptimizationPrompt(context)
                if (isEligible || settings.notifyMode === NotifyMode.ALWAYS) {
                    val isForeground = settings.canUseNotifications
                    KLog.infoFormat(tag, "Requesting service start, foreground: %s", isForeground)
                    // On Android O and later with notifications usable, a foreground start is
                    // requested and the extra tells refreshForIntent to go foreground; otherwise a
                    // plain start is used.
                    if (KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.O) && isForeground) {
                        serviceIntent.putExtra(FOREGROUND_EXTRA_KEY, true)
                        try {
                            context.startForegroundService(serviceIntent)
                        } catch (ex: Exception) {
                            KLog.warn(tag, "Unable to start FG service: ${ex.message}")
                        }
                    } else {
                        context.startService(serviceIntent)
                    }
                }
            } catch (ex: Exception) {
                KLog.warn(tag, "Unable to start service: ${ex.message}")
                ErrorReporter.report(context, ex)
                return false
            }

            return true
        }
    }

}
