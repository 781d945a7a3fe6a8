package org.lansaza.lib

/**
 * Base of the app's Application class: the start-up of [AppBaseApplication], and the background
 * jobs that each app adds by overriding [scheduleJobs]
 */
abstract class KApplication : AppBaseApplication() {

    /**
     * Called once the app utils are initialized and the job manager exists; no jobs by default
     */
    override fun scheduleJobs() {
    }
}
