/*
 * Application entry that registers the lock job creator and starts KLockEnv after base setup.
 */
package org.lansaza.lockscreen

import org.lansaza.lib.KApplication
import org.lansaza.lib.KLockEnv
import org.lansaza.lib.scheduler.LockJobCreator

import com.evernote.android.job.JobManager

/**
 * Global application entry point
 */
class LockApp : KApplication() {

    override fun scheduleJobs() {
        JobManager.instance().addJobCreator(LockJobCreator())
    }

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate so the base class setup happens first.
        KLockEnv.requestStart(this)
    }

}
