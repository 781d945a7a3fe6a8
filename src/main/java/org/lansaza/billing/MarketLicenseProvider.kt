/*
 * Builds the two validators for LicenseClient, both seeded with the state cached under the same
 * key.
 */
package org.lansaza.billing

import androidx.annotation.Keep
import org.lansaza.billing.validators.GoogleInAppValidator
import org.lansaza.billing.validators.LicenseStateLookup
import org.lansaza.billing.validators.LicenseValidator
import org.lansaza.billing.validators.LicenseValidatorListener
import org.lansaza.billing.validators.ProKeyValidator
import org.lansaza.config.BuildEnv

@Keep
class MarketLicenseProvider : ValidatorFactory {
    override fun getInAppValidator(listener: LicenseValidatorListener, cache: LicenseStateLookup): LicenseValidator? {
        // There is no in-app validator at all when the billing SKU is empty.
        return BuildEnv.billingSku().takeIf { it.isNotEmpty() }?.let {
            GoogleInAppValidator(
                listener,
                cache.lookupState("googlekey"),
                it,
                BuildEnv.validSkus()
            )
        }
    }

    override fun getProKeyValidator(listener: LicenseValidatorListener, cache: LicenseStateLookup): LicenseValidator? {
        // The pro-key validator is always created, with the build's minimum key release.
        return ProKeyValidator(
            listener,
            cache.lookupState("googlekey"),
            BuildEnv.minKeyRelease()
        )
    }
}
