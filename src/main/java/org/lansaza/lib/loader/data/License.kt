package org.lansaza.lib.loader.data

/**
 * Licence of a pack: whether its presets need pro and whether the user has pro.
 */
class License(
    private val isProUser: Boolean,
    private val requiresPro: Boolean = false
) {
    /** licenseInfo as the featured list gives it: "pro" when the pack needs pro. */
    constructor(isProUser: Boolean, licenseInfo: String?) :
        this(isProUser, licenseInfo.equals("pro", ignoreCase = true))

    fun hasProAccess(): Boolean = isProUser

    fun requiresPro(): Boolean = requiresPro
}
