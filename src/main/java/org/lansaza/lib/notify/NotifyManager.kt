/*
 * Keeps one NotificationRenderer per notification id and turns what the renderers build into
 * posted Android notifications. Showing, archive loading, touches and updates are each wrapped as
 * named tasks on the shared updateQueue, which runs them one at a time on a single RxJava
 * scheduler, so renderer work happens off the caller's thread. Most paths end in postUpdate, which
 * refreshes the notification channel on API 26+ and then queues a task that builds and posts every
 * matching enabled renderer. One lazily created channel is shared by all renderers, and tasks
 * named "update_<id>" can be cancelled by name unless posted as immediate.
 */
package org.lansaza.lib.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import io.reactivex.rxjava3.disposables.Disposable
import org.lansaza.config.NotificationSettings
import org.lansaza.lib.AppSettings
import org.lansaza.lib.KLog
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.ContentBroker
import org.lansaza.lib.content.cache.MemoryCache
import org.lansaza.lib.content.request.ContentRequestManager
import org.lansaza.lib.extensions.TAG
import io.reactivex.rxjava3.schedulers.Schedulers
import org.lansaza.config.DebugConfig
import org.lansaza.lib.taskqueue.Task
import org.lansaza.lib.taskqueue.TaskManager
import res.R
import java.util.HashMap

/**
 * Handles the creation of notifications,  which are managed and updated with flags
 */
class NotifyManager(c: Context) {

    /**
     * The application context is kept instead of the caller's, so this long-lived manager does not
     * hold on to an Activity or Service.
     */
    private val context: Context = c.applicationContext
    /**
     * Renderers keyed by notification id; entries are added by getOrCreateNotification and never
     * removed here, so a hidden notification keeps its renderer and its state.
     */
    private val notifications = HashMap<Int, NotificationRenderer>()
    /**
     * Observes the results of every task on the shared queue, NotifyPresenter's included;
     * trampoline runs the handlers on whichever thread delivers each result.
     */
    private val subscription: Disposable = updateQueue.observeResults(Schedulers.trampoline())
        .subscribe({
            if ((it.result ?: 0) > 0) {
                TAG
                it.name
                it.result.toString()
            }
        }, {
            TAG
            it.cause?.message
            it.toString()
        })
    /**
     * Typed Any? so the field can exist without naming NotificationChannel, a class only present
     * from API 26; getChannel casts it back.
     */
    private var channel : Any? = null

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() : NotificationChannel {
        val name = context.getString(R.string.notification_channel_name)
        // The id is read from settings only when the channel is first created, so later changes to
        // notificationTag do not reach the cached channel.
        val channel = NotificationChannel(getChannelId(), name, NotificationManager.IMPORTANCE_LOW)
        channel.lockscreenVisibility = getLockscreenVisibility()
        channel.description = context.getString(R.string.notification_channel_description)
        return channel
    }

    private fun getChannelId(): String {
        return NotificationSettings.getInstance(context).notificationTag
    }

    private fun getLockscreenVisibility(): Int {
        return NotificationSettings.getInstance(context).notifyVisibility.getChannelVisibility()
    }

    /**
     * Created once and then reused; callers must check for API 26+ before calling.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun getChannel() : NotificationChannel {
        if (channel == null) {
            channel = createChannel()
        }
        return channel as NotificationChannel
    }

    private val notificationManager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Adds a renderer for an unseen id, passing the shared channel on API 26+ and null below it;
     * the !! holds because a missing entry was just stored.
     */
    private fun getOrCreateNotification(id: Int) : NotificationRenderer {
        if (!notifications.keys.contains(id)) {
            synchronized(notifications) {
                KLog.d(TAG, "Creating notification $id")
                notifications[id] = NotificationRenderer(context, id,
                    if (KustomAppUtils.isSdkAtLeast(26)) getChannel() else null)
            }
        }
        return notifications[id]!!
    }

    /**
     * Merges each renderer's updateFlagsSnapshot into a fresh UpdateFlags; with no renderers the
     * result is empty.
     */
    private fun collectUpdateFlags() = UpdateFlags().apply {
        notifications.values.forEach {
            this.merge(it.updateFlagsSnapshot)
        }
    }

    /**
     * False both for unknown ids and for renderers without a cached archive; unlike most methods
     * here it creates no renderer.
     */
    fun isActive(id: Int) : Boolean {
        return notifications[id]?.hasCachedArchive == true
    }

    /**
     * Only a change of enabled state triggers the show path; the hide path runs on every call with
     * visible false, and its exceptions are swallowed so hiding never throws.
     */
    fun setVisible(id: Int, visible: Boolean) {
        val r = getOrCreateNotification(id)
        if (visible != r.isEnabled) {
            r.setEnabled(visible)
            if (visible) {
                // A cached archive without a loaded preset is loaded first; that load queues its
                // own immediate update, so showing can queue two updates.
                if (r.hasCachedArchive && !(r.hasPreset)) {
                    loadArchive(id)
                }
                // The default id 0 rebuilds every enabled renderer, not only this one.
                postUpdate(UpdateFlags.FLAG_UPDATE_NONE)
            }
        }

        if (!visible) {
            try {
                notifications[id]?.releaseSurface()
                notificationManager.cancel(id)
            } catch (e: Exception) {
                // Ignored
            }
        }
    }

    /**
     * Runs on the caller's thread and returns the renderer's last built notification rather than
     * building a new one.
     */
    fun getNotification(id: Int) = getOrCreateNotification(id).getLastNotification()

    /**
     * Null for an unknown id; no renderer is created.
     */
    fun getArchiveFile(id: Int) = notifications[id]?.getPreviewFile()

    /**
     * The touch is handled inside a queued task, so it stays ordered with pending loads and
     * updates.
     */
    fun handleClick(intent: Intent, id: Int) {
        val moduleId = intent.getStringExtra("org.lansaza.notify.extra.module_id")
        TAG
        updateQueue.enqueue(
            Task.Builder("touch") {
                    val flags = UpdateFlags()
                    if (!moduleId.isNullOrEmpty()) {
                        notifications[id]?.onTouch(moduleId)?.let { flags.merge(it) }
                        if (!flags.isEmpty()) {
                            // A copy is passed because postUpdate's task reads its flags later on
                            // the queue, while this flags object is cleared on the next line and
                            // reused for the ready content requests.
                            postUpdate(UpdateFlags().apply { merge(flags) }, id, true)
                            flags.clearFlags()
                            ContentRequestManager.drainReady(context, flags)
                            if (!flags.isEmpty()) {
                                postUpdate(flags)
                            }
                        }
                    }
                    0
                }.build()
        )
    }

    /**
     * The task name contains the archive, so a null archive gives a name like "1_load_null".
     */
    fun loadArchive(id: Int, archive: String? = null) {
        if (getOrCreateNotification(id).hasCachedArchive) {
            KLog.d(TAG, "Loading archive: $archive on notification $id")
            updateQueue.enqueue(
                Task.Builder("${id}_load_$archive") {
                        getOrCreateNotification(id).loadPreset(archive)
                        // Stores the merged flags of all renderers, not just the one that loaded.
                        AppSettings.getInstance(context).setPresetFlags(collectUpdateFlags())
                        if (DebugConfig.getInstance(context).isCacheBypassed) {
                            MemoryCache.getInstance(context).clearAll()
                        }
                        (BrokerManager.getInstance(context).getBroker(BrokerType.CONTENT) as ContentBroker).clear()
                        // immediate makes the task non-cancelable, so cancelUpdate cannot drop the
                        // refresh that follows a load.
                        postUpdate(UpdateFlags.FLAG_UPDATE_NONE, immediate = true)
                        0
                    }.build()
            )
        } else {
            postUpdate(UpdateFlags.FLAG_UPDATE_NONE)
        }
    }

    /**
     * Matches only the exact name: cancelling id 1 leaves a pending "update_0" task queued.
     */
    fun cancelUpdate(id: Int) {
        updateQueue.cancel("update_$id")
    }

    /**
     * The channel part runs on the caller's thread before enqueueing, re-reading the lockscreen
     * visibility from settings on each call.
     */
    fun postUpdate(updateFlags: UpdateFlags, id: Int = 0, immediate: Boolean = false) {
        val manager = notificationManager
        if (KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            //noinspection AndroidLintNewApi
            getChannel().lockscreenVisibility = getLockscreenVisibility()
            manager.createNotificationChannel(getChannel())
        }
        updateQueue.enqueue(
            Task.Builder("update_$id") {
                    // An id of 0 updates every notification
                    notifications.filter { id == 0 || it.key == id }.forEach { (key, renderer) ->
                        if (renderer.isEnabled) {
                            val notification: Notification? = renderer.buildNotification(updateFlags)
                            if (notification != null) {
                                // Set on each notification too, so the visibility setting also
                                // applies below API 26, where there is no channel.
                                notification.visibility = getLockscreenVisibility()
                                manager.notify(key, notification)
                            }
                        }
                    }
                    0
                }.setCancelable(!immediate).build()
        )
    }

    /**
     * Kept in the companion so every NotifyManager instance and NotifyPresenter enqueue onto the
     * same single-threaded queue.
     */
    companion object {
        /**
         * The one queue of notify_manager: NotifyPresenter's foreground tasks and these update
         * tasks run one after the other on it
         */
        val updateQueue: TaskManager<Int> = TaskManager.create("notify_manager", Schedulers.single())
    }
}
