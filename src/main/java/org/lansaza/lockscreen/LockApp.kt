package org.lansaza.lockscreen

import org.lansaza.lib.KApplication
import org.lansaza.lib.KLockEnv
import org.lansaza.lib.c0.ScheduleJob

import com.evernote.android.job.h_2

/**
 * Global application entry point
 */
class LockApp : KApplication() {

    override fun scheduleJobs() {
        h_2.z().c(ScheduleJob())
    }

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate so the base application setup finishes first.
        KLockEnv.requestStart(this)
    }

}
