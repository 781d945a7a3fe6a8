/*
 * Holds the app-wide license state built from an in-app validator and a pro-key validator, and
 * fans changes out to listeners. The validators report through onValidatorStateChanged. It merges
 * their states, persists the reporting validator's state in BillingConfig, flips the stored pro
 * flag on a definite result and posts the new state to listeners on the main thread. lookupState
 * reads those persisted values back so validators start from the last known state. Activities add
 * themselves as listeners and call the bind methods to start checks.
 */
package org.lansaza.billing

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.lansaza.billing.LicenseState.LICENSED
import org.lansaza.billing.LicenseState.NOT_CHECKED
import org.lansaza.billing.LicenseState.NOT_LICENSED
import org.lansaza.billing.validators.LicenseStateLookup
import org.lansaza.billing.validators.LicenseValidator
import org.lansaza.billing.validators.LicenseValidatorError
import org.lansaza.billing.validators.LicenseValidatorListener
import org.lansaza.config.BillingConfig
import org.lansaza.config.BuildEnv
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.extensions.showToast
import org.lansaza.lib.utils.SingletonHolder

/**
 * Main class for client to interact and monitor billing system
 */
class LicenseClient private constructor(context: Context) :  LicenseValidatorListener, LicenseStateLookup {

    private val appContext = context.applicationContext
    private val listeners = ArrayList<LicenseListener>()

    private var state: LicenseState = NOT_CHECKED
    private val inAppValidator: LicenseValidator?
    private val proKeyValidator: LicenseValidator?

    private fun aggregateState(): LicenseState {
        // Any LICENSED wins, then any NOT_CHECKED; CHECK_FAILED alone, or no validators at all,
        // gives NOT_LICENSED. For example, CHECK_FAILED plus NOT_CHECKED yields NOT_CHECKED.
        val states = listOfNotNull(inAppValidator, proKeyValidator).map { it.state }
        return when {
            states.contains(LICENSED) -> LICENSED
            states.contains(NOT_CHECKED) -> NOT_CHECKED
            else -> NOT_LICENSED
        }
    }

    init {
        val factory = MarketLicenseProvider()
        inAppValidator = factory.getInAppValidator(this, this)
        proKeyValidator = factory.getProKeyValidator(this, this)
        // A null validator computes the initial merged state without persisting anything.
        onValidatorStateChanged(null)
    }

    override fun lookupState(id: String): LicenseState {
        return try {
            // The stored value is an enum ordinal string, so "2" gives LICENSED; a missing,
            // non-numeric or out-of-range value ends as NOT_CHECKED.
            BillingConfig.get(appContext).getProviderSetting(id)
                ?.toIntOrNull()?.run {
                    LicenseState.values()[this]
                } ?: NOT_CHECKED
        } catch (e: Exception) {
            NOT_CHECKED
        }
    }

    override fun onValidatorStateChanged(validator: LicenseValidator?) {
        val config = BillingConfig.get(appContext)
        val newState = aggregateState()
        if (newState != this.state) {
            KLog.i(getTag(), "License state changed ${this.state} => $newState")
        } else {
            KLog.d(getTag(), "State update ${this.state} => $newState")
        }

        validator?.run {
            BillingConfig.get(appContext).setProviderState(sourceKey, state.ordinal.toString())
        }

        var isLicensed = false

        // Only LICENSED or NOT_LICENSED touch the pro flag, and isLicensed turns true only when
        // that flag actually flips.
        if (newState.isValid) {
            if (config.isLicensed != newState.isLicensed) {
                isLicensed = true
                KLog.i(getTag(), "Switching user to ${if (newState.isLicensed) "PRO" else "FREE"}")
                config.setPro(newState.isLicensed)
            }
        }

        val oldState = this.state
        this.state = newState
        val purchased = isLicensed && newState.isLicensed

        // Listeners run later on the main thread, and the lambda reads the state field at that
        // point, so a newer state may be reported.
        Handler(Looper.getMainLooper()).post {
            listeners.forEach {
                it.onLicenseStateChanged(state, purchased)
            }
        }

        // The toast needs a flip to licensed from a previous NOT_LICENSED; going from NOT_CHECKED
        // to LICENSED shows none.
        if (purchased && oldState == NOT_LICENSED) {
            appContext.showToast("\uD83D\uDE80\uD83D\uDC7E  ${appContext.getString(R.string.dialog_gopro_bought)}  \uD83D\uDE80\uD83D\uDC7E")
        }
    }

    fun addListener(listener: LicenseListener): LicenseClient {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // A new listener is told the current state at once, on the caller's thread, with
            // isPurchase false.
            listener.onLicenseStateChanged(state, false)
        }
        return this
    }

    fun getPurchaseInfo(): LicenseProductDetails? {
        return inAppValidator?.productInfo ?: proKeyValidator?.productInfo
    }

    fun launchPurchase(activity: Activity, primary: Boolean) {
        // With a primary request but no in-app validator, nothing launches.
        if (primary && isInAppEnabled()) {
            inAppValidator?.launchStore(activity)
        } else {
            proKeyValidator?.launchStore(activity)
        }
    }

    private fun isInAppEnabled(): Boolean {
        return BuildEnv.hasInAppPurchases
    }

    private fun isProKeyEnabled(): Boolean {
        return BuildEnv.hasProKeyFlag
    }

    override fun onError(error: LicenseValidatorError, message: String, pendingIntent: PendingIntent?) {
        Handler(Looper.getMainLooper()).post {
            this.listeners.forEach {
                it.onLicenseError(error, message, pendingIntent)
            }
        }
    }

    fun removeListener(listener: LicenseListener): LicenseClient {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
        return this
    }

    fun bindInAppActivity(activity: Activity): LicenseClient {
        inAppValidator?.checkLicense(activity)
        return this
    }

    fun bindProKeyActivity(activity: Activity): LicenseClient {
        proKeyValidator?.checkLicense(activity)
        return this
    }

    companion object : SingletonHolder<LicenseClient, Context>(::LicenseClient)
}
