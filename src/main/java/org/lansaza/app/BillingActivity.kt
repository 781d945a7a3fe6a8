/*
 * Adds license handling to the banner activity. Each resume adds this activity as a listener to
 * the license client, then connects and starts it, and each pause unregisters it. License state
 * callbacks refresh the banner from the stored pro flag and show a snackbar after a purchase.
 * License errors show a warning dialog whose OK button sends the pending intent that came with the
 * error. Overrides of both callbacks must call super, as @CallSuper requires.
 */
package org.lansaza.app

import android.app.PendingIntent
import android.content.DialogInterface
import androidx.annotation.CallSuper
import org.lansaza.billing.LicenseClient
import org.lansaza.billing.LicenseListener
import org.lansaza.billing.LicenseState
import org.lansaza.billing.R
import org.lansaza.billing.validators.LicenseValidatorError
import org.lansaza.config.BillingConfig
import org.lansaza.lib.extensions.dialogBuilder

abstract class BillingActivity : BannerAdActivity(), LicenseListener {

    @CallSuper
    override fun onLicenseState(state: LicenseState, isPurchase: Boolean) {
        // The banner follows the pro flag read from BillingConfig, not the state argument, so both
        // must agree for ads to hide.
        updateAdBanner(!BillingConfig.get(this).isPro)
        if (isPurchase) {
            showSnackBar(messageResId = R.string.dialog_gopro_bought)
        }
    }

    override fun onPause() {
        super.onPause()
        LicenseClient.get(this).unregisterListener(this)
    }

    override fun onResume() {
        super.onResume()
        LicenseClient.get(this)
            .addListener(this)
            .connect()
            .start()

    }

    /**
     * Registers current activity as a license listener
     */
    fun registerLicenseListener() {
        // Uses registerListener, whereas onResume uses addListener; both are undone by the
        // unregisterListener call in onPause.
        LicenseClient.get(this).registerListener(this)
    }

    @CallSuper
    override fun onLicenseError(
        error: LicenseValidatorError,
        message: String,
        pendingIntent: PendingIntent?
    ) {
        dialogBuilder(this)
            .setTitle(R.string.dialog_warning_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, PendingIntentClickListener(pendingIntent))
            .show()
    }

    /**
     * Used to trigger a tap on a [PendingIntent] when the user
     * performs an action, i.e. tap OK on a dialog
     *
     * @param pendingIntent The pending intent set in the dialog
     */
    private class PendingIntentClickListener(private val pendingIntent: PendingIntent?) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            // When the error came without a pending intent, tapping OK sends nothing.
            pendingIntent?.send()
        }
    }
}
