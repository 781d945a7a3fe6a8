/*
 * Shows license warnings and keeps ad visibility tied to billing settings. While resumed, the
 * activity is registered with LicenseClient, which starts both validators' license checks and
 * reports errors and state changes back. On pause it unregisters, so callbacks only reach the
 * resumed activity. Each state change sets ad visibility from BillingConfig rather than from the
 * passed state.
 */
package org.lansaza.app

import android.app.PendingIntent
import org.lansaza.billing.LicenseClient
import org.lansaza.billing.LicenseListener
import org.lansaza.billing.LicenseState
import org.lansaza.billing.R
import org.lansaza.billing.validators.LicenseValidatorError
import org.lansaza.config.BillingConfig
import org.lansaza.billing.validators.ProKeyValidator
import org.lansaza.lib.extensions.createAlertDialog
import org.lansaza.lib.extensions.startAction

/**
 * A base activity that takes care about displaying and managing license warnings
 */
abstract class LicenseActivity : BaseAdsActivity(), LicenseListener {

    override fun onPostSetup() {

    }

    override fun onLicenseError(error: LicenseValidatorError, message: String, pendingIntent: PendingIntent?) {

        // Pressing OK fires the validator's pending intent when one is supplied.
        createAlertDialog(this)
            .setTitle(R.string.dialog_warning_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _,_ ->
                pendingIntent?.send()
            }
            .show()
    }

    override fun onPause() {
        super.onPause()
        LicenseClient.get(this).removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        LicenseClient.get(this)
            .addListener(this)
            .bindInAppActivity(this)
            .bindProKeyActivity(this)

        // An app not installed from the store gets a dialog that finishes the activity on OK or on
        // cancel.
        if (!ProKeyValidator.isInstalledFromStore(this, packageName)) {
            createAlertDialog(this)
                    .setTitle(R.string.error)
                    .setMessage(R.string.dialog_corrupted_desc)
                    .setOnCancelListener { finish() }
                    .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
                    .show()
        }
    }

    fun openPayWall() {
        startAction("org.lansaza.APP_PAY_WALL")
    }

    override fun onLicenseStateChanged(state: LicenseState, isPurchase: Boolean) {
        setAdsVisible(BillingConfig.get(this).shouldCheckLicense())
    }
}
