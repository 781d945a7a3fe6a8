/*
 * Receives license errors and state changes from LicenseClient, which normally posts them on the
 * main thread.
 */
package org.lansaza.billing

import android.app.PendingIntent
import org.lansaza.billing.validators.LicenseValidatorError

interface LicenseListener {

    fun onLicenseError(error: LicenseValidatorError, message: String, pendingIntent: PendingIntent?)

    fun onLicenseStateChanged(state: LicenseState, isPurchase: Boolean)
}
