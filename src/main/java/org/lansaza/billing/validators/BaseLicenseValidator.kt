package org.lansaza.billing.validators

import android.app.Activity
import org.lansaza.billing.LicenseState
import org.lansaza.billing.SkuInfo
import org.lansaza.config.BuildEnv
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.classTag

abstract class BaseLicenseValidator(
    private val listener: LicenseListener,
    cachedState: LicenseState
) {

    abstract val key: String
    var state: LicenseState =
        if (cachedState == LicenseState.LICENSED) cachedState else LicenseState.NOT_CHECKED
        protected set(value) {
            if (field != value) {
                KLog.info(classTag, "provider state changed to: $value")
                field = value
                listener.onValidatorChanged(this)
                onStateChanged()
            }
        }

    abstract fun verifyLicense(activity: Activity)
    abstract fun launchStore(activity: Activity)

    open fun getSkuInfo(sku: String): SkuInfo? = null

    open val skus: List<String>
        get() = if (state == LicenseState.LICENSED) listOf(BuildEnv.proKeySku()) else emptyList()

    protected open fun onStateChanged() {}

}
