/*
 * Base class for this package's periodic workers, whose companion enqueues unique periodic work
 * without blocking the caller. scheduleJob wraps enqueueUnique in a Single subscribed on the IO
 * scheduler, so the RemoteWorkManager call runs on a background thread. Failures are logged with
 * the job name and not rethrown. The name is the unique-work key, so a second request under the
 * same name leaves the first in place unless replace is true.
 */
package org.lansaza.lib.scheduler

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.multiprocess.RemoteWorkManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.tag

/**
 * Subclasses supply doWork and call scheduleJob from their own companions.
 */
abstract class KJob(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    companion object {
        /**
         * The Disposable returned by subscribe is not kept, which the CheckResult lint would
         * otherwise report.
         */
        @SuppressLint("CheckResult")
        fun scheduleJob(
            context: Context,
            request: PeriodicWorkRequest,
            name: String,
            replace: Boolean = false
        ) {
            // fromCallable defers the enqueue until subscription, and any exception it throws
            // reaches the error lambda.
            Single.fromCallable { enqueueUnique(context, name, replace, request) }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    tag()
                }, { e ->
                    KLog.warnWithError(
                        tag(),
                        "Unable to schedule job $name",
                        e
                    )
                })
        }

        /**
         * Enqueues the request as unique periodic work: an existing job with the same name
         * is kept, or cancelled and enqueued again when [replace] is true.
         */
        private fun enqueueUnique(
            context: Context,
            name: String,
            replace: Boolean,
            policy: PeriodicWorkRequest
        ) = RemoteWorkManager
            .getInstance(context)
            .enqueueUniquePeriodicWork(
                name,
                if (replace) ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE else ExistingPeriodicWorkPolicy.KEEP,
                policy
            )
    }
}
