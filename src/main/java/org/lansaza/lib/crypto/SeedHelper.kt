package org.lansaza.lib.crypto

/**
 * A helper class to work with custom seeds
 */
object SeedHelper {

    private val presetSeed: String? = null
    private val komponentSeed: String? = null
    private val serviceSeed: String? = null

    init {
        // Runs on first access to SeedHelper. The external functions need this library loaded.
        System.loadLibrary("local-config-lib")
    }

    /**
     * Returns the preset unlock seed from the native library.
     */
    @JvmStatic
    external fun getPresetUnlockSeed(): String

    /**
     * Returns the komponent unlock seed from the native library.
     */
    @JvmStatic
    external fun getKomponentUnlockSeed(): String

    /**
     * Returns the service DES seed from the native library.
     */
    @JvmStatic
    external fun getServiceDESSeed(): String

    @JvmStatic
    fun clearSeeds() {}

    @JvmStatic
    fun resetSeeds() {}

    @JvmStatic
    fun prepareSeeds() {}

}
