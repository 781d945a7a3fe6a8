/*
 * Exposes an initialize hook whose body is empty.
 */
package org.lansaza.billing

import android.app.Application

object BillingInitializer {

    fun initialize(app: Application) {
    }
}
