/*
 * Keeps billing state in the local config store: whether the app counts as licensed, whether a
 * license check is still needed, and a stored state for each provider. isLicensed is resolved in
 * order: first the disabled flag, then BuildEnv's always-pro flag or a turned-off debug switch,
 * then the stored debug sku value. shouldCheckLicense builds on that result. Provider names are
 * lowercased in both the getter and the setter, so any casing maps to the same key.
 */
package org.lansaza.config

import android.content.Context
import android.os.Build
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.utils.SingletonHolder

class BillingConfig private constructor(context: Context) : LocalConfigClient(context, true) {

    private val isTestDevice: Boolean
        get() {
            return (Build.MODEL == "Pixel 2 XL"
                    || Build.MODEL == "Nexus 6P"
                    || Build.MODEL == "Redmi 7A"
                    || Build.MODEL == "SM-A125F")
        }

    private val isEmulator: Boolean
        get() = (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("Android/sdk_gphone_arm64/")
                || Build.FINGERPRINT.contains("emulator")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT
                )

    private val isDebugDisabled: Boolean
        get() = false

    private val isDebugEnabled: Boolean
        get() = true

    override fun onConfigChanged() {
        // Nothing to do
    }

    val isLicensed: Boolean
        get() {
            return if (isDebugDisabled) {
                false
            } else if (BuildEnv.isProAlways() || !isDebugEnabled) {
                true
            } else {
                // Debug builds read the pro state from the stored debug sku
                val v = getString("skudebug", "")
                "asdjlasdkljaskdlasj" == v
            }
        }

    fun getProviderSetting(provider: String): String? {
        // Returns whatever setProviderState stored under the lowercased name, or the store's
        // result for an absent key.
        return getString("settings_provider_" + provider.toLowerCase())
    }

    fun shouldCheckLicense(): Boolean {
        // A license check runs when the app is not licensed, or whenever BuildEnv reports ad
        // support, even if it is licensed.
        return !isLicensed || BuildEnv.isAdsSupported()
    }

    fun setProviderState(provider: String, state: String) {
        setString("settings_provider_" + provider.toLowerCase(), state)
    }

    /**
     * Writes one of two fixed values; isLicensed reads this key back only when its last branch
     * runs.
     */
    fun setPro(pro: Boolean) {
        setString("skudebug", if (pro) "asdjlasdkljaskdlasj" else "asodoqwieopqwieqwop")
    }

    companion object : SingletonHolder<BillingConfig, Context>(::BillingConfig) {
        const val debugIsNotProKey = "settings_debug_is_not_pro"
        const val debugCheckLicenseKey = "settings_debug_check_license"
        private const val skuDebugKey = "skudebug"
        private const val proSkuValue = "asdjlasdkljaskdlasj"
        private const val nonProSkuValue = "asodoqwieopqwieqwop"
    }

}
