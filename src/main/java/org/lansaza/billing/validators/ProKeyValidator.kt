/*
 * Decides whether a separate pro key app, whose package is this app's package plus ".pro", grants
 * a license. A context check first requires the key package to be installed, then rejects key
 * versions below keyMinRelease. Depending on its signature count, it either falls back to
 * installer and signature checks or asks the key app's content provider in the background. The
 * provider's answer is stored in state2 and read by the next checkProKey call; the background
 * callback acts on its own only for a not-licensed answer. An activity check just opens the key
 * app's store page.
 */
package org.lansaza.billing.validators

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.lansaza.billing.LicenseState
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.toPendingIntent
import org.lansaza.lib.utils.PackageUtils

class ProKeyValidator(
        listener: LicenseValidatorListener,
        cachedState: LicenseState,
        private val keyMinRelease: Int
) : LicenseValidator(listener, cachedState) {
    /**
     * Last answer from the key provider, one of the STATE_ codes; it starts at STATE_NONE and only
     * the background query changes it.
     */
    private var state2 = STATE_NONE
    /**
     * A new provider query is started only when this is null or disposed.
     */
    private var subscription: Disposable? = null
    private val listener3 = listener

    override val providerName = PRO_KEY_ID

    companion object Checks {
        const val PRO_KEY_ID = "googlekey"

        /**
         * Codes for state2; the provider's first column is compared against STATE_LICENSED and
         * STATE_NOT_LICENSED, and any other value maps to STATE_ERROR.
         */
        private const val STATE_NONE = 0
        private const val STATE_LICENSED = 0x100
        private const val STATE_NOT_LICENSED = 0x231
        private const val STATE_ERROR = 0x123
        /**
         * A key package with fewer signatures than this skips the provider query and goes straight
         * to the installer and signature checks.
         */
        private const val MIN_SIGNATURES = 3

        private const val VENDING_PACKAGE = "com.android.vending"
        private const val AMAZON_PACKAGE = "com.amazon.venezia"
        private const val SAMSUNG_PACKAGE = "com.sec.android.app.samsungapps"

        private val TAG = KLog.makeLogTag(LicenseValidator::class.java)

        @JvmStatic
        private fun isVendingInstalled(context: Context): Boolean {
            return PackageUtils.isPackageInstalled(context, VENDING_PACKAGE)
        }

        /**
         * Returns true when the package came from the same installer as this app, or from an
         * installer whose name contains one of the three store packages; for example, the
         * installer "com.android.vending" passes. A missing PackageManager or an unexpected
         * exception also yields true, while IllegalArgumentException yields false.
         */
        @JvmStatic
        fun isInstalledFromStore(context: Context, packageName: String): Boolean {
            val pm = context.packageManager ?: return true
            try {
                val installer = pm.getInstallerPackageName(packageName)
                val appInstaller: String = pm.getInstallerPackageName(context.packageName)
                if (!installer.isNullOrBlank() && installer == appInstaller) {
                    return true
                }
                if (installer != null) {
                    return listOf(VENDING_PACKAGE, AMAZON_PACKAGE, SAMSUNG_PACKAGE)
                            .any { installer.toLowerCase(Locale.ROOT).contains(it) }
                }
            } catch (e: IllegalArgumentException) {
                KLog.e(TAG, "Package not installed so no installer present", e)
            } catch (e: Exception) {
                KLog.e(TAG, "Unable to verify installer", e)
                return true
            }
            // Reached with a null installer or after IllegalArgumentException.
            return false
        }

        /**
         * Passes when the key package's signatures match this app's; on a mismatch both signature
         * lists are logged.
         */
        private fun verifySignature(context: Context, proPkg: String): Boolean {
            if (!PackageUtils.haveSameSignatures(context, proPkg)) {
                val opkSignature = PackageUtils.getAppSignatures(context, proPkg)
                val appSignature = PackageUtils.getAppSignatures(context)
                KLog.w(TAG, "Invalid signature for pro package: ${opkSignature.joinToString(",")} != ${appSignature.joinToString(",")}")
                return false
            }
            return true
        }
    }

    override fun startCheckFromActivity(activity: Activity) {
        // Only opens the key app's store page and sets no state.
        activity.startActivity(buildMarketIntent(activity))
    }

    override fun startCheckFromContext(context: Context) {
        try {
            val flag = PackageManager.GET_META_DATA
            // Used only to detect whether the key package exists; NameNotFoundException means it
            // is not installed.
            context.packageManager.getPackageInfo(getProPackageName(context), flag)
            checkProKey(context)
        } catch (e: PackageManager.NameNotFoundException) {
            KLog.d(TAG, "Pro package is not installed")
            state = LicenseState.NOT_LICENSED
        } catch (e: Exception) {
            // Any other failure leaves state unchanged.
            KLog.e(TAG, "Unable to check if pro package is installed", e)
        }
    }

    private fun checkProKey(context: Context) {

        KLog.i(TAG, "Detected PRO Key")

        val pkgName = getProPackageName(context)

        // The key app's version code is compared against keyMinRelease; for example, 40 against 41
        // rejects the key and notifies the listener.
        val minRelease = PackageUtils.getVersionCodeCached(context, pkgName, true)

        if (minRelease < keyMinRelease) {
            KLog.w(TAG, "Invalid release for pro package")
            state = LicenseState.NOT_LICENSED
            notifyError(context, LicenseValidatorError.KEY_RELEASE_TOO_OLD)
            return
        }

        val sigs = PackageUtils.getAppSignatures(context, pkgName).size

        if (sigs < MIN_SIGNATURES) {
            checkLicense(context)
            return
        }

        // Set to licensed before the provider answers; a later not-licensed or error answer
        // re-runs checkLicense, which can downgrade it.
        state = LicenseState.LICENSED

        // The provider is asked again unless an earlier answer was STATE_LICENSED.
        if (state2 == STATE_NONE ||
                state2 == STATE_ERROR ||
                state2 == STATE_NOT_LICENSED) {

            if (subscription == null ||
                    subscription?.isDisposed == true) {

                // Query the key provider in background and re-check once the result is known
                subscription = Single.fromCallable { queryKeyProvider(context) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<Int> {
                            // Runs on the main thread; it stores the answer for the next
                            // checkProKey call and re-checks at once only when the answer is not
                            // licensed.
                            state2 = it
                            if (state2 == STATE_NOT_LICENSED) {
                                KLog.w(TAG, "PRO License is not valid")
                                checkLicense(context)
                            }
                        }, Consumer<Throwable> {
                            KLog.w(TAG, "Unable to check license", it)
                        })

            }
        }

        // Acts on an earlier query's answer; on the first call state2 is still STATE_NONE, so
        // nothing happens here and the LICENSED set above stands.
        when (state2) {
            STATE_LICENSED -> state = LicenseState.LICENSED
            STATE_ERROR -> {
                KLog.w(TAG, "License check failed")
                checkLicense(context)
            }
            STATE_NOT_LICENSED -> {
                KLog.w(TAG, "PRO license is not valid")
                checkLicense(context)
            }
        }

    }

    private fun queryKeyProvider(context: Context): Int {
        KLog.d(TAG, "Checking PRO Key license")
        var retCode = 0
        val uri = Uri.Builder()
                .scheme("content")
                .authority(getKeyAuthority(context))
                .appendPath("update")
                .build()

        val resolver = context.contentResolver

        try {
            return resolver.query(uri, null, null, null, null)?.use {
                return if (it.count > 0) {
                    it.moveToFirst()
                    retCode = it.getInt(0)
                    KLog.d(TAG, "Key verification result: $retCode")
                    when (retCode) {
                        STATE_LICENSED -> {
                            KLog.d(TAG, "Key LICENSED")
                            STATE_LICENSED
                        }
                        STATE_NOT_LICENSED -> {
                            KLog.d(TAG, "Key NOT LICENSED")
                            STATE_NOT_LICENSED
                        }
                        else -> {
                            KLog.d(TAG, "Invalid response from key provider: $retCode")
                            STATE_ERROR
                        }
                    }
                } else {
                    STATE_ERROR
                }
            } ?: STATE_ERROR
        } catch (e: Exception) {
            KLog.w(TAG, "Unable to verify key: ${e.message}")
        }
        return STATE_ERROR
    }

    private fun notifyError(context: Context, error: LicenseValidatorError) {
        // Only a too-old key gets its own message; every other error shares the generic one.
        val msgRes = when (error) {
            LicenseValidatorError.KEY_RELEASE_TOO_OLD ->
                org.lansaza.billing.R.string.dialog_gopro_version
            else ->
                org.lansaza.billing.R.string.dialog_gopro_failed
        }

        // The pending intent opens the key app's store page, so the user can act on the error.
        listener3.onError(error,
                context.getString(msgRes),
                buildMarketIntent(context).toPendingIntent(context))
    }

    private fun buildMarketIntent(context: Context): Intent {
        // Uses the market scheme when the Play Store app is installed, and otherwise the web page.
        return Intent(Intent.ACTION_VIEW, Uri.parse(if (isVendingInstalled(context))
            "market://details?id=" + getProPackageName(context)
        else
            "https://play.google.com/store/apps/details?id=" + getProPackageName(context)))
    }

    private fun getKeyAuthority(context: Context): String {
        return context.packageName + ".pro.license"
    }

    private fun getProPackageName(context: Context): String {
        return context.packageName + ".pro"
    }

    /**
     * Gives the verdict when the provider can't be relied on. With the Play Store app present, the
     * key fails only if it came from an unrecognised installer and its signature also differs from
     * this app's. Without it, a matching signature licenses, and a mismatch sets NOT_CHECKED
     * without notifying the listener.
     */
    private fun checkLicense(context: Context) {

        val pkgName = getProPackageName(context)

        state = if (isVendingInstalled(context)) {
            KLog.i(TAG, "Vending available, checking PRO installer")
            if (!isInstalledFromStore(context, pkgName) && !verifySignature(context, pkgName)) {
                KLog.w(TAG, "Pro KEY Installer check FAILED")
                notifyError(context, LicenseValidatorError.KEY_INSTALLER_INVALID)
                LicenseState.NOT_LICENSED
            } else {
                LicenseState.LICENSED
            }
        } else {
            KLog.i(TAG, "No play services or vending app")
            if (verifySignature(context, pkgName)) {
                LicenseState.LICENSED
            } else {
                LicenseState.NOT_CHECKED
            }
        }
    }

}
