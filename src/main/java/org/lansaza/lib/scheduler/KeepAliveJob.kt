/*
 * Periodic worker that, on each run, starts the lock service, sends the KEEP_ALIVE broadcast and
 * reports success. ensureScheduled builds the request and schedules it under the fixed name
 * "KeepAlive" with replace left false, so repeated calls keep an existing job's schedule rather
 * than restarting it.
 */
package org.lansaza.lib.scheduler

import android.content.Context
import android.content.Intent
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import org.lansaza.lib.KLog
import org.lansaza.lib.LockServiceStarter

class KeepAliveJob(
    appContext: Context,
    workerParams: WorkerParameters
) : KJob(appContext, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        KLog.info(logTag, "Keep alive triggered")
        LockServiceStarter.start(applicationContext, false)
        applicationContext.sendBroadcast(Intent("org.lansaza.lock.KEEP_ALIVE"))
        return ListenableWorker.Result.success()
    }

    companion object {
        // Make sure only just one job is ever scheduled at the same time
        private const val JOB_NAME = "KeepAlive"
        private val logTag = KLog.tagFor(KeepAliveJob::class.java)

        /**
         * Synchronized on the companion, so concurrent callers build and submit one request at a
         * time.
         */
        @JvmStatic
        @Synchronized
        fun ensureScheduled(context: Context) {
            // Period of 15 minutes with a 5-minute flex window at the end of each period.
            val jobRequest = PeriodicWorkRequest.Builder(
                KeepAliveJob::class.java,
                15L,
                TimeUnit.MINUTES,
                5,
                TimeUnit.MINUTES
            )
                .addTag(JOB_NAME)
                .build()

            scheduleJob(context, jobRequest, JOB_NAME)
        }
    }
}
