/*
 * Holds the shared license state for a provider-specific validator and hands checks and store
 * launches to subclass methods. A validator starts as NOT_CHECKED unless its cached state was
 * LICENSED, and each later state change is reported to a LicenseValidatorListener, which also
 * receives errors with an optional PendingIntent.
 */
package org.lansaza.billing.validators

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import org.lansaza.billing.LicenseProductDetails
import org.lansaza.billing.LicenseState
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.classTag

abstract class LicenseValidator(
    private val listener: LicenseValidatorListener,
    cachedState: LicenseState
) {

    abstract val providerName: String

    /**
     * Key under which the state of this validator is cached
     */
    val sourceKey: String
        get() = providerName

    /**
     * The initializer sets the backing field directly, so this starting value is neither logged
     * nor reported.
     */
    var state: LicenseState =
        if (cachedState == LicenseState.LICENSED) cachedState else LicenseState.NOT_CHECKED
        protected set(value) {
            // Reassigning the same value does nothing; a real change is logged, stored, sent to
            // the listener and only then passed to onStateChanged.
            if (field != value) {
                KLog.info(classTag, "provider state changed to: $value")
                field = value
                listener.onValidatorStateChanged(this)
                onStateChanged()
            }
        }

    /**
     * Product shown to the user by the pay wall, null when unknown
     */
    open val productInfo: LicenseProductDetails?
        get() = null

    abstract fun startCheckFromActivity(activity: Activity)
    abstract fun startCheckFromContext(context: Context)

    fun checkLicense(activity: Activity) = startCheckFromContext(activity)
    fun launchStore(activity: Activity) = startCheckFromActivity(activity)

    protected open fun onStateChanged() {}

}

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
