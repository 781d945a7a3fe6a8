/*
 * License check outcomes; only LICENSED and NOT_LICENSED count as valid, and LicenseClient
 * persists their ordinals.
 */
package org.lansaza.billing

enum class LicenseState {
    NOT_CHECKED,
    CHECK_FAILED,
    LICENSED,
    NOT_LICENSED;

    val isValid: Boolean
        get() {
            return this == NOT_LICENSED || this == LICENSED
        }

    val isLicensed: Boolean
        get() {
            return this == LICENSED
        }
}
