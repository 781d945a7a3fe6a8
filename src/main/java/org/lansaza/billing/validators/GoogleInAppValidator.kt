/*
 * Checks whether the user owns a Play in-app product and runs the purchase flow for it, reporting
 * the outcome through the inherited state property. A context check builds the BillingClient,
 * connects it and lists the owned in-app purchases. An activity check queries the details for
 * primarySky and launches the billing flow, whose outcome comes back through onPurchasesUpdated.
 * Both result paths feed processPurchases, which sets LICENSED when any purchase whose SKUs
 * overlap validSkuList is PURCHASED. The client exists only after startCheckFromContext has built
 * it, so that call must come before startCheckFromActivity.
 */
package org.lansaza.billing.validators

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.lansaza.billing.LicenseState
import org.lansaza.billing.R
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag

class GoogleInAppValidator(
        listener: LicenseValidatorListener,
        cachedState: LicenseState,
        private val primarySky: String,
        private val validSkuList: List<String>
) : LicenseValidator(listener, cachedState), PurchasesUpdatedListener {
    /**
     * Keeps the constructor listener so the billing callbacks can report errors to it.
     */
    private val listener2 = listener

    override val providerName = VALIDATOR_ID

    /**
     * Built only in connectBilling; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    companion object {
        const val VALIDATOR_ID = "googleinapp"
    }

    override fun startCheckFromActivity(activity: Activity) {
        // Asks for the details of the primary SKU only, as an in-app product.
        val params = SkuDetailsParams.newBuilder()
                .setSkusList(listOf(primarySky))
                .setType("inapp")
                .build()

        billingClient.querySkuDetailsAsync(params, SkuDetailsResponseListener { result, skusDetailsList ->
            val details = skusDetailsList?.getOrNull(0)
            // Only the first details entry is used; a null or empty list falls through to the
            // error branch and the listener gets the failure message.
            if (details != null) {
                KLog.d(logTag, "Starting in app purchase for $skusDetailsList[0]")
                billingClient.launchBillingFlow(
                        activity,
                        BillingFlowParams.newBuilder()
                                .setSkuDetails(details)
                                .build()
                )
            } else {
                KLog.w(logTag, "Error getting SKU " + primarySky + ", response " + result)
                listener2.onError(LicenseValidatorError.GOOGLE_SERVICES_ERROR,
                        activity.getString(R.string.dialog_gopro_inapp_failed))
            }
        })
    }

    override fun startCheckFromContext(context: Context) {
        // When Play services are judged unavailable, no client is built and state keeps its
        // previous value.
        if (isPlayServicesAvailable(context)) {
            connectBilling(context)
        } else {
            KLog.w(logTag, "Play services not installed, cant check in app purchases")
        }
    }

    private fun connectBilling(context: Context) {
        logTag
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build()

        // The purchase list is read only once setup reports response code 0; any other setup
        // result is just logged and leaves state unchanged.
        if (!billingClient.isReady) {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    KLog.d(logTag, "Billing setup finished ${result.debugMessage}")
                    if (result.responseCode == 0) {
                        queryInAppProducts()
                    }
                }

                // A disconnect is only logged; nothing here reconnects.
                override fun onBillingServiceDisconnected() {
                    KLog.d(logTag, "Billing service disconnected")
                }

            })
        } else {
            queryInAppProducts()
        }
    }

    private fun queryInAppProducts() {
        val result = billingClient.queryPurchases("inapp")
        KLog.d(logTag, result.purchasesList?.joinToString(",") { it.skus.joinToString() }.toString())
        if (result.responseCode == 0) {
            // fullList is true because this is the complete owned list, so finding no valid
            // purchase may downgrade the state.
            processPurchases(result.purchasesList, true)
        }
    }

    private fun isPlayServicesAvailable(context: Context): Boolean {
        try {
            val status = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
            // Any status other than these four counts as available.
            return status != 1 && status != 3 && status != 9 && status != 16
        } catch (e: Exception) {
            KLog.w(logTag, "Unable to check Play Services", e)
        }

        // If the availability check itself throws, services are assumed present and billing is
        // attempted.
        return true
    }

    /**
     * With fullList false, as the update callback passes it, a call can grant the license but
     * never revoke it.
     */
    private fun processPurchases(purchases: List<Purchase>?, fullList: Boolean = false) {
        var licensed = false
        if (purchases != null) {
            val filtered = ArrayList<Purchase>()
            for (purchase in purchases) {
                // A purchase matches if any of its SKUs is in validSkuList; for example, skus [a,
                // b] with validSkuList [b] matches.
                if (purchase.skus.any { validSkuList.contains(it) }) {
                    filtered.add(purchase)
                }
            }

            if (filtered.isNotEmpty()) {
                for (purchase in filtered) {
                    KLog.i(logTag, "Purchase ${purchase.skus}: ${purchase.purchaseState}")
                    // Pending and other states don't license; the first PURCHASED match ends the
                    // scan.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        licensed = true
                        break
                    }
                }

            }
            if (licensed) {
                state = LicenseState.LICENSED
                // Acknowledges every unacknowledged purchase in the unfiltered list, not only the
                // matching ones; each result is only logged.
                for (purchase in purchases) {
                    if (!purchase.isAcknowledged) {
                        billingClient.acknowledgePurchase(
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.purchaseToken)
                                        .build()
                        ) { response ->
                            KLog.i(logTag, "Purchase ack: ${response.responseCode}")
                        }
                    }
                }
                // Returning here skips the NOT_LICENSED downgrade below.
                return
            }
        }
        // Reached when purchases is null or no matching purchase is PURCHASED.
        if (fullList) {
            KLog.d(logTag, "Got purchases with no SKU listed")
            state = LicenseState.NOT_LICENSED
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {

        KLog.d(logTag, "Purchases updated ${result.responseCode} ${result.debugMessage}")

        // Only OK and ITEM_ALREADY_OWNED are acted on; every other code, such as a user cancel, is
        // only logged above.
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> processPurchases(purchases, false)
            // An already owned item is re-read from the full purchase list so that the license can
            // be granted.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> queryInAppProducts()
        }

    }
}
