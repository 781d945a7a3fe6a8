/*
 * Declares two factory methods; each takes a listener and a LicenseStateLookup and returns a
 * LicenseValidator or null.
 */
package org.lansaza.billing

import org.lansaza.billing.validators.LicenseStateLookup
import org.lansaza.billing.validators.LicenseValidator
import org.lansaza.billing.validators.LicenseValidatorListener

interface ValidatorFactory {
    /**
     * The return type is nullable, so callers must handle a null result before use.
     */
    fun getInAppValidator(listener: LicenseValidatorListener, cache: LicenseStateLookup): LicenseValidator?
    fun getProKeyValidator(listener: LicenseValidatorListener, cache: LicenseStateLookup): LicenseValidator?
}
