package org.lansaza.billing.validators

import android.app.PendingIntent
import org.lansaza.billing.LicenseState

interface LicenseValidatorListener {
    fun onValidatorStateChanged(validator: LicenseValidator?)
    fun onError(error: LicenseValidatorError, message: String, pendingIntent: PendingIntent? = null)
}

interface LicenseStateLookup {
    /**
     * Cached state of the validator with the given id
     */
    fun lookupState(id: String): LicenseState
}
