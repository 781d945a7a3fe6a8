/*
 * Lists the five LicenseValidator error constants.
 */
package org.lansaza.billing.validators

enum class LicenseValidatorError {
    KEY_RELEASE_TOO_OLD,
    KEY_SIGNATURE_MISMATCH,
    KEY_LICENSE_CHECK_FAILED,
    KEY_INSTALLER_INVALID,
    GOOGLE_SERVICES_ERROR
}
