/*
 * Decides whether pro features need a license by combining the build environment with a debug
 * token kept in local config. It also stores per-provider string settings under lowercase keys.
 * isProRequired depends on isDebugTokenValid, which checks the build type before it compares the
 * stored token, and setDebugMode writes the value that this comparison later reads. The companion
 * checks the Build fingerprint, model, manufacturer, brand, device and product strings for
 * emulator markers.
 */
package org.lansaza.config

import android.content.Context
import android.os.Build
import java.util.Locale
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.utils.SingletonHolder

/**
 * License settings
 */
class LicenseSettings private constructor(context: Context) : LocalConfigClient(context, true) {

    val isProRequired: Boolean
        get() {
            // Pro is required when the token check fails, or when the build environment enforces
            // the license whatever the token says.
            val isAnyDebugKeyDisallowed = !isDebugTokenValid || BuildEnv.isLicenseEnforced()

            return isAnyDebugKeyDisallowed
        }

    private val isDebugBypassed: Boolean
        get() {
            return false
        }


    val isDebugTokenValid: Boolean
        get(){
            if(isDebugBypassed){
                return false
            }

            // On a debug build the token counts as valid without the store being read.
            if(BuildEnv.isDebugBuild()){
                return true
            }

            if(!isDebugBuildAllowed()){
                return true
            }

            // Otherwise the token is valid only if the stored value equals the first token; any
            // other value fails, including the second token that setDebugMode(false) writes.
            return DEBUG_TOKEN_A == getString(DEBUG_PREF_KEY,"")
        }

    override fun onConfigChanged() {}
    companion object : SingletonHolder<LicenseSettings, Context>(::LicenseSettings) {

        const val KEY_DEBUG_IS_NOT_PRO = "settings_debug_is_not_pro"
        const val KEY_CHECK_LICENSE = "settings_debug_check_license"

        private const val DEBUG_PREF_KEY = "skudebug"
        private const val DEBUG_TOKEN_A = "asdjlasdkljaskdlasj"
        private const val DEBUG_TOKEN_B = "asodoqwieopqwieqwop"
        val isEmulator: Boolean
            get() {
                // True if any one of the listed patterns matches; the brand test needs both the
                // brand and the device to start with "generic".
                return Build.FINGERPRINT.startsWith("generic")
                        || Build.FINGERPRINT.startsWith("Android/sdk_")
                        || Build.FINGERPRINT.startsWith("google/sdk_")
                        || Build.FINGERPRINT.contains("emulator")
                        || Build.FINGERPRINT.startsWith("unknown")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")
                        || Build.MANUFACTURER.contains("Genymotion")
                        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                        || ("google_sdk" == Build.PRODUCT)
            }
    }

    private val allowedModels : Array<String> = arrayOf("Pixel 2 XL", "Pixel 7", "Pixel 9 Pro", "ANE-LX1", "Nexus 6P", "Redmi 7A", "SM-A125F", "SM-A155F", "SM-R940")

    /**
     * Compares Build.MODEL against the list exactly and case-sensitively.
     */
    private fun isKnownTestDevice() : Boolean {

        for(a in allowedModels)
        {
            if(a == Build.MODEL){
                return true
            }
        }

        return false
    }

    private fun isDebugBuildAllowed() : Boolean{
        return true
    }


    fun getProviderSetting(provider : String) : String{
        // The provider name is lowercased with Locale.ROOT, so "Foo" and "FOO" share the key
        // settings_provider_foo whatever the device locale is.
        val key = "settings_provider_" + provider.lowercase(Locale.ROOT)
        return getString(key)
    }

    fun setProviderSetting(provider: String, state : String) {
        val key = "settings_provider_" + provider.lowercase(Locale.ROOT)
        setString(key,state)
    }

    fun setDebugMode(newDebugToken : Boolean) {
        // Stores the first token for true and the second for false; isDebugTokenValid compares
        // against the first on non-debug builds.
        setString(DEBUG_PREF_KEY,if (newDebugToken) DEBUG_TOKEN_A else DEBUG_TOKEN_B)
    }
}
