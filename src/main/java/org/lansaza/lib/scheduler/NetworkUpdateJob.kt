/*
 * Runs network updates either as scheduled WorkManager work (doWork) or on an in-process task
 * queue (start), both through runNetworkUpdate. That method reads force flags from a Data bag and
 * picks location, content or full broker updates. It merges the returned UpdateFlags and
 * broadcasts a refresh when any flag is set. start packs its booleans into Data under the KEY_
 * constants and enqueues a task on the shared queue with a 5000 ms timeout. scheduleRecurring
 * registers periodic work that needs a connected network, with an interval taken from
 * NotificationSettings.
 */
package org.lansaza.lib.scheduler

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkerParameters
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.lansaza.config.NotificationSettings
import org.lansaza.lib.KLog
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.content.request.ContentRequestManager
import org.lansaza.lib.taskqueue.Task
import org.lansaza.lib.taskqueue.TaskManager

class NetworkUpdateJob(appContext: Context, params: WorkerParameters) : KJob(appContext, params) {

    /**
     * scheduleRecurring sets no input data, so every flag here reads false and the scheduled run
     * takes the full broker update path.
     */
    override fun doWork(): ListenableWorker.Result {
        return try {
            runNetworkUpdate(applicationContext, inputData)
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            KLog.warnWithError(TAG, "Unable to execute network update: " + e.message, e)
            ListenableWorker.Result.failure()
        }
    }

    companion object {
        private const val timeoutMs = 5000

        private const val JOB_NAME = "NetworkUpdate"
        /**
         * These keys are written by start and read back by runNetworkUpdate, so
         * both sides must use the same names.
         */
        private const val KEY_FORCE_LOCATION = "force_location"
        private const val KEY_FORCE_CONTENT_BITMAP = "force_content_bitmap"
        private const val KEY_FORCE_CONTENT_TEXT = "force_content_text"
        private const val KEY_FORCE_ALL = "force_all"

        private val queue: TaskManager<UpdateFlags> = TaskManager.create("network_update", Schedulers.io())
        /**
         * Created with the companion; both handlers are empty, so queued task results and errors
         * are consumed without further action.
         */
        private val subscription: Disposable = queue.observeResults(Schedulers.io()).subscribe({ }, { })

        @WorkerThread
        private fun runNetworkUpdate(context: Context, data: Data): UpdateFlags {
            val manager = BrokerManager.getInstance(context)
            val forceAll = data.getBoolean(KEY_FORCE_ALL, false)
            val forceLocation = data.getBoolean(KEY_FORCE_LOCATION, false)
            val forceText = data.getBoolean(KEY_FORCE_CONTENT_TEXT, false)
            val forceBitmap = data.getBoolean(KEY_FORCE_CONTENT_BITMAP, false)
            var receivedUpdateFlags = UpdateFlags()

            KLog.info(TAG, "Requesting network update, force $forceAll, location only $forceLocation, text $forceText, bitmap $forceBitmap")
            // Location is updated on its own and merged, and it can combine with the content
            // branch below.
            if (forceLocation) {
                val updatedLocation = manager.tryNetworkUpdate(BrokerType.LOCATION.toString(), forceAll)
                receivedUpdateFlags.merge(updatedLocation)
            }

            // Content updates come from pending requests, not brokers; with text true and bitmap
            // false, only FLAG_CONTENT_TEXT is requested.
            if (forceText || forceBitmap) {
                val requestUpdateFlags = UpdateFlags().apply {
                    if (forceText)
                        addFlags(UpdateFlags.FLAG_CONTENT_TEXT)
                    if (forceBitmap)
                        addFlags(UpdateFlags.FLAG_CONTENT_BITMAP)
                }
                ContentRequestManager
                    .getPendingRequests(context, requestUpdateFlags)
                    .forEach { receivedUpdateFlags.merge(it.params) }

            } else if (!forceLocation) {
                // A null broker type passes no single type, unlike the LOCATION call above.
                receivedUpdateFlags = manager.tryNetworkUpdate(null, forceAll)
            }

            // No broadcast is sent when nothing was updated.
            if (!receivedUpdateFlags.isEmpty()) {
                KustomAppUtils.sendRefreshBroadcast(context, TAG, receivedUpdateFlags)
            }

            return receivedUpdateFlags
        }

        /**
         * Requests a network update to all brokers
         *
         * @param forceLocation set to true to force location broker update
         * @param forceContentBitmap set to true to force content bitmap to be fetched
         * @param forceContentText set to true to force content text to be fetched
         * @param forceAll set to true to force all data to be fetched
         */
        @SuppressLint("CheckResult")
        @AnyThread
        fun start(
            context: Context,
            forceLocation: Boolean = false,
            forceContentBitmap: Boolean = false,
            forceContentText: Boolean = false,
            forceAll: Boolean = false
        ) {
            val builder = Data.Builder()
            builder.putBoolean(KEY_FORCE_LOCATION, forceLocation)
            builder.putBoolean(KEY_FORCE_CONTENT_BITMAP, forceContentBitmap)
            builder.putBoolean(KEY_FORCE_CONTENT_TEXT, forceContentText)
            builder.putBoolean(KEY_FORCE_ALL, forceAll)

            // The timeout is set on every call, before the task is enqueued.
            queue.setTimeout(timeoutMs.toLong())
            // The task name is "update" or "update_forced", and the Data is built only when the
            // task runs.
            queue.enqueue(Task.Builder("update" + if (forceAll) "_forced" else "") { runNetworkUpdate(context, builder.build()) }.build())
        }

        fun scheduleRecurring(context: Context, fast: Boolean) {
            val settings = NotificationSettings.getInstance(context)
            val delay = settings.refreshInterval
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // With a refreshInterval of 1,800,000 ms, fast gives a 30-minute period with a
            // 15-minute flex, and slow gives 240 minutes with a 120-minute flex.
            val jobRequest = PeriodicWorkRequest.Builder(
                NetworkUpdateJob::class.java,
                if (fast) delay else delay * 8,
                TimeUnit.MILLISECONDS,
                if (fast) delay / 2 else delay * 4,
                TimeUnit.MILLISECONDS
            )
                .setInitialDelay(5000L, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .addTag(JOB_NAME)
                .build()

            // With replace false, an existing job keeps its old period, so a changed
            // refreshInterval or fast value does not take effect while that work exists.
            scheduleJob(context, jobRequest, JOB_NAME, false)
        }
    }

}
