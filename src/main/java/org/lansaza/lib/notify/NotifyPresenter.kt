/*
 * Process-wide singleton in front of NotifyManager that fixes the main notification id at 1 and
 * ties it to a foreground Service. Clicks go either to the editor or to the manager's touch
 * handling. Foreground changes are queued on the manager's updateQueue, so they run in order with
 * updates. refreshForeground cancels pending updates for the main id, then either shows the
 * notification and queues an update or drops the foreground state.
 */
package org.lansaza.lib.notify

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.app.ServiceCompat
import org.lansaza.config.NotificationSettings
import org.lansaza.lib.KContext
import org.lansaza.lib.KLog
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.TAG
import org.lansaza.lib.options.NotifyMode
import org.lansaza.lib.taskqueue.Task
import org.lansaza.lib.utils.SingletonHolder

class NotifyPresenter private constructor(context: Context) {

    /**
     * Instances come from the SingletonHolder companion, which is given the private constructor.
     */
    companion object : SingletonHolder<NotifyPresenter, Context>(::NotifyPresenter)

    private val contextApp: Context = context.applicationContext
    private val manager: NotifyManager = NotifyManager(contextApp)
    private val updateQueue = NotifyManager.updateQueue

    val notificationId: Int
        get() = 1

    init {
        KLog.d(TAG, "Notify presenter created $this")
    }

    fun getArchiveFile(id: Int = notificationId) = manager.getArchiveFile(id)

    fun isActive(id: Int = notificationId) = manager.isActive(id)

    fun loadArchive(id: Int = notificationId, archive: String? = null) {
        manager.loadArchive(id, archive)
    }

    fun handleClick(intent: Intent?) {
        // A missing intent or extra falls back to 0, which the next check rejects.
        val id = intent?.getIntExtra("org.lansaza.extra.notificationId", 0) ?: 0
        if (id == 0 || intent == null) {
            KLog.w(TAG, "Click activity called with invalid widget ID")
            return
        }
        // For an inactive notification the editor is opened for that variant instead of routing
        // the touch.
        if (!manager.isActive(id)) {
            // If not active, start the activity for this notification
            val ri = KContext.RenderInfo()
            ri.setVariantId(id)
            contextApp.startActivity(KustomAppUtils.createEditorIntent(contextApp, ri))
        } else {
            manager.handleClick(intent, id)
        }
    }


    fun setVisible(id: Int = notificationId, visible: Boolean = true) {
        manager.setVisible(id, visible)
    }

    /**
     * Runs on the shared queue and is cancelable unless forced; the name encodes both flags.
     */
    fun setForeground(service: Service, visible: Boolean, id: Int, forced: Boolean = false) {
        updateQueue.enqueue(
            Task.Builder("set_foreground_${visible}_force_$forced") {
                    val mainId = notificationId
                    if (visible || forced) {
                        TAG
                    }
                    // Example: visible false and forced true shows the notification, starts
                    // foreground, waits 500 ms on the queue thread (delaying later tasks), and
                    // then falls to the stop branch below.
                    if (forced) {
                        setVisible(mainId, true)
                        startForegroundCompat(service, id)
                        if (!visible) {
                            try {
                                Thread.sleep(500L)
                            } catch (e: Exception) {
                                // Ignored
                            }
                        }
                    }
                    // Visible but disabled in settings also takes the stop branch.
                    if (visible && NotificationSettings.getInstance(service).isNotificationEnabled) {
                        if (!forced) {
                            setVisible(mainId, true)
                            startForegroundCompat(service, id)
                        }
                    } else {
                        // DETACH leaves the posted notification in place after foreground ends;
                        // setVisible(false) then cancels it through the manager.
                        ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_DETACH)
                        setVisible(mainId, false)
                    }
                    0
                }.setCancelable(!forced).build()
        )
    }

    /**
     * Returns the same flags object it was given; the queued update stays cancelable.
     */
    fun requestUpdate(updateFlags: UpdateFlags, id: Int = 0) : UpdateFlags {
        manager.postUpdate(updateFlags, id)
        return updateFlags
    }

    fun refreshForeground(updateFlags: UpdateFlags, service: Service, id: Int, forced: Boolean = false) : UpdateFlags {
        val settings = NotificationSettings.getInstance(contextApp)

        // Only "update_1" tasks are cancelled, while the update requested below uses id 0.
        cancelUpdates(notificationId)

        // Don't update foreground notification when it should be closed
        val visible = settings.isNotificationEnabled
        if (visible) {
            if (forced) {
                // This foreground task is enqueued before the update, so on the single queue it
                // runs first.
                setForeground(service, true, id, false)
            }
            return requestUpdate(updateFlags, 0)
        } else {
            // Forcing the hide only applies when notifyMode is DISABLED.
            setForeground(service, false, id, forced && settings.notifyMode == NotifyMode.DISABLED)
            return UpdateFlags.FLAG_UPDATE_NONE
        }
    }

    private fun cancelUpdates(id: Int) {
        manager.cancelUpdate(id)
    }


    /**
     * The id parameter fills the foreground-service-type argument of
     * ServiceCompat.startForeground; the notification id is always notificationId.
     */
    private fun startForegroundCompat(service: Service, id: Int) {
        ServiceCompat.startForeground(service, notificationId, buildNotification(), id)
    }

    /**
     * Returns the main renderer's last built notification, creating that renderer if it is
     * missing.
     */
    private fun buildNotification(): Notification {
        return manager.getNotification(notificationId)
    }
}
