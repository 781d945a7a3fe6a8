/*
 * Decides whether a separate pro key package, named after the app's own package with a ".pro"
 * suffix, licenses this app. verifyLicense checks that the package exists, then verifyProKey tests
 * its version code and signature count and, when both pass, asks the key's content provider for a
 * status code, keeping the last code in resultCode. Failed or invalid codes fall back to
 * checkLicense, which judges the key by its installer and signature, and errors reach the listener
 * with a PendingIntent for the store page.
 */
package org.lansaza.billing.validators

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.r0_2
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import org.lansaza.billing.LicenseState
import org.lansaza.billing.R
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.createPendingIntent
import org.lansaza.lib.utils.PackageUtils

class GooglePlayValidator(
    private val listener: LicenseListener,
    cachedState: LicenseState,
    private val minVersionCode: Int
) : BaseLicenseValidator(listener, cachedState) {
    /**
     * Holds the running query so that verifyProKey starts a new one only when none exists or the
     * last one is disposed.
     */
    private var keyCheckTask: Disposable? = null
    private var resultCode = RESULT_NONE

    override val key: String = GOOGLE_KEY_TYPE

    companion object {
        const val GOOGLE_KEY_TYPE = "googlekey"

        private const val RESULT_NONE = 0
        private const val RESULT_RELEASE_TOO_OLD = 0x100
        private const val RESULT_KEY_INVALID = 0x231
        private const val RESULT_LICENSE_FAILED = 0x123

        private const val MIN_SIGNATURE_COUNT = 3
        private const val VENDING_PACKAGE = "com.android.vending"
        private const val AMAZON_PACKAGE = "com.amazon.venezia"
        private const val SAMSUNG_PACKAGE = "com.sec.android.app.samsungapps"

        private val TAG = KLog.makeLogTag(BaseLicenseValidator::class.java)

        @JvmStatic
        private fun isVendingInstalled(context: Context): Boolean =
            PackageUtils.isInstalled(context, VENDING_PACKAGE)

        /**
         * Returns the result of PackageUtils.hasValidSignature unchanged; on failure it first logs
         * the package's signature hashes next to the expected ones.
         */
        private fun checkSignatureFor(context: Context, pkg: String): Boolean {
            val isValidSignature = PackageUtils.hasValidSignature(context, pkg)
            if (!isValidSignature) {
                KLog.warn(TAG, "Invalid signature for pro package: ${
                    PackageUtils
                        .getSignatureHashes(context, pkg)
                        .joinToString(",")
                }" +
                        " != ${PackageUtils
                            .getExpectedSignatureHashes(context)
                            .joinToString(",")}")
            }
            return isValidSignature
        }

        @JvmStatic
        fun isInstallerValid(context: Context, packageName: String): Boolean {
            try {
                context.packageManager?.also {
                    val installer = it.getInstallerPackageName(packageName)
                    val currInstaller = it.getInstallerPackageName(context.packageName)
                    return if (!installer.isNullOrBlank() && installer == currInstaller) {
                        true
                    } else {
                        listOf(VENDING_PACKAGE, AMAZON_PACKAGE, SAMSUNG_PACKAGE)
                            .any { installer?.lowercase(Locale.ROOT)?.contains(it) == true }
                    }
                }
            } catch (e: IllegalArgumentException) {
                KLog.error(TAG, "Package not installed so no installer present", e)
                return false
            } catch (e: Exception) {
                KLog.error(TAG, "Unable to verify installer", e)
            }

            return true
        }
    }

    override fun verifyLicense(activity: Activity) {
        try {
            // Used only to learn whether the pro package exists; NameNotFoundException marks the
            // app NOT_LICENSED, while other failures are logged and leave the state as it was.
            activity.packageManager.getPackageInfo(activity.proPackageName, PackageManager.GET_META_DATA)
            verifyProKey(activity.application)
        } catch (e: PackageManager.NameNotFoundException) {
            state = LicenseState.NOT_LICENSED
        } catch (e: Exception) {
            KLog.error(TAG, "Unable to check if pro package is installed", e)
        }
    }

    override fun launchStore(activity: Activity) {
        activity.startActivity(buildStoreIntent(activity))
    }

    /**
     * Verify that the user has the pro key on this device
     */
    private fun verifyProKey(context: Context) {
        KLog.info(TAG, "Detected PRO Key")
        // If we are using a pro dongle, and the installed dongle is too old,
        // lets alert the user about that
        val pkg = context.proPackageName
        // For example, with minVersionCode 5 an installed key of version code 4 is rejected here
        // before any signature or provider check runs.
        if (PackageUtils.getVersionCode(context, pkg, true) < minVersionCode) {
            KLog.warn(TAG, "Invalid release for pro package")
            state = LicenseState.NOT_LICENSED
            notifyError(context, LicenseValidatorError.KEY_RELEASE_TOO_OLD)
            return
        }

        // Too few signatures: fall back to the installer and signature check
        val sigCount = PackageUtils.countSignatures(context, pkg)
        // With MIN_SIGNATURE_COUNT 3, a key carrying two signatures skips the provider query and
        // is judged only by checkLicense.
        if (sigCount < MIN_SIGNATURE_COUNT) {
            checkLicense(context)
            return
        }

        // Default state
        state = LicenseState.LICENSED

        // If there is no result yet, or the last result was not ok, query the key again
        if (resultCode == 0 || resultCode == RESULT_LICENSE_FAILED || resultCode == RESULT_KEY_INVALID) {
            // A query still in flight is not duplicated; since queryKeyStatus returns only the
            // three result codes, a stored RESULT_RELEASE_TOO_OLD stops all further queries on
            // this object.
            if (keyCheckTask == null || keyCheckTask?.isDisposed == true) {
                keyCheckTask = r0_2.D0 { queryKeyStatus(context) }
                    .P1(Schedulers.e())
                    .i1(AndroidSchedulers.mainThread())
                    .M1({ result ->
                        resultCode = result
                        // The stored code is also read by the next verifyProKey call; only
                        // RESULT_KEY_INVALID triggers an immediate checkLicense here, while
                        // RESULT_LICENSE_FAILED waits for that next call.
                        if (result == RESULT_KEY_INVALID) {
                            KLog.warn(TAG, "PRO License is not valid")
                            checkLicense(context)
                        }
                    }, { e ->
                        KLog.warnException(TAG, "Unable to check license", e)
                    })
            }
        }

        // Act on the last known result
        when (resultCode) {
            // Uses the code stored so far: RESULT_NONE matches no branch and
            // RESULT_RELEASE_TOO_OLD keeps LICENSED, so the installer and signature fallback runs
            // only after an invalid or failed result.
            RESULT_RELEASE_TOO_OLD -> {
                state = LicenseState.LICENSED
            }
            RESULT_KEY_INVALID -> {
                KLog.warn(TAG, "PRO license is not valid")
                checkLicense(context)
            }
            RESULT_LICENSE_FAILED -> {
                KLog.warn(TAG, "License check failed")
                checkLicense(context)
            }
        }
    }

    /**
     * Queries the license provider of the pro key for its current result
     */
    private fun queryKeyStatus(context: Context): Int {
        val result = RESULT_LICENSE_FAILED

        val uriBuilder = Uri.Builder()
        uriBuilder.scheme(ContentResolver.SCHEME_CONTENT)
        uriBuilder.authority(context.licenseAuthority)
        uriBuilder.appendPath("update")

        try {
            context.contentResolver.query(
                uriBuilder.build(),
                null,
                null,
                null,
                null
            )?.use { cursor ->
                return if (cursor.count > 0) {
                    cursor.moveToFirst()
                    // Only the first column of the first row is read; for example 0x100 is passed
                    // through, while an unknown value such as 7 becomes RESULT_LICENSE_FAILED, as
                    // do an empty or null cursor and a thrown exception.
                    when (val status = cursor.getInt(0)) {
                        RESULT_RELEASE_TOO_OLD,
                        RESULT_LICENSE_FAILED -> status
                        RESULT_KEY_INVALID -> status
                        else -> RESULT_LICENSE_FAILED
                    }
                } else {
                    RESULT_LICENSE_FAILED
                }
            } ?: return RESULT_LICENSE_FAILED
        } catch (e: Exception) {
            KLog.warn(TAG, "Unable to verify key: ${e.message}")
        }
        return result
    }

    /**
     * Checks if the pro key is valid on this device, using installer or signature
     */
    private fun checkLicense(context: Context) {
        val pkg = context.proPackageName

        // The local val shadows the property, so the setter and its listener call run only once,
        // at the final this.state assignment.
        val state = if (isVendingInstalled(context)) {
            KLog.info(TAG, "Vending available, checking PRO installer")
            // Either check is enough; with neither, the listener gets KEY_INSTALLER_INVALID before
            // the state becomes NOT_LICENSED.
            if (isInstallerValid(context, pkg) || checkSignatureFor(context, pkg)) {
                LicenseState.LICENSED
            } else {
                KLog.warn(TAG, "Pro KEY Installer check FAILED")
                notifyError(context, LicenseValidatorError.KEY_INSTALLER_INVALID)
                LicenseState.NOT_LICENSED
            }
        } else {
            KLog.info(TAG, "No play services or vending app")

            // Without the vending app only the signature of the pro package is checked
            if (checkSignatureFor(context, pkg)) {
                LicenseState.LICENSED
            } else {
                // A failed signature check without the vending app leaves the key NOT_CHECKED
                // rather than NOT_LICENSED.
                LicenseState.NOT_CHECKED
            }
        }
        this.state = state
    }

    private fun buildStoreIntent(context: Context): Intent {
        // Uses the market scheme when the vending app is installed and the web store URL
        // otherwise, both carrying the pro package id.
        val uri = if (isVendingInstalled(context)) {
            "market://details?id=${context.proPackageName}"
        } else {
            "https://play.google.com/store/apps/details?id=${context.proPackageName}"
        }
        return Intent(Intent.ACTION_VIEW, Uri.parse(uri))
    }

    private val Context.proPackageName: String
        get() = "$packageName.pro"

    private val Context.licenseAuthority: String
        get() = "$packageName.pro.license"

    private fun notifyError(context: Context, error: LicenseValidatorError) {
        // KEY_RELEASE_TOO_OLD gets the version message and every other error the generic failure
        // message; the PendingIntent opens the same store page as launchStore.
        listener.onLicenseError(error, context.getString(
            when (error) {
                LicenseValidatorError.KEY_RELEASE_TOO_OLD -> R.string.dialog_gopro_version
                else -> R.string.dialog_gopro_failed
            }
        ), buildStoreIntent(context).createPendingIntent(context))
    }
}
