/*
 * Starts the market-specific billing module for the given Application, logging a warning and
 * carrying on if it throws any Exception.
 */
package org.lansaza.lib

import android.app.Application
import org.lansaza.lib.extensions.getTag

/**
 * In-App billing initialization
 */
object BillingInitializer {

    /**
     * Try to initialize
     *
     * @param app Application
     */
    @Suppress("TooGenericExceptionCaught")
    fun initBilling(app: Application) {
        try {
            org.lansaza.billing.BillingInitializer.initialize(app)
        } catch (e: Exception) {
            KLog.warnThrowable(getTag(), "Unable to init market specific billing", e)
        }

    }

}
