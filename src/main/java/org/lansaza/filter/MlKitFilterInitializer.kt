/*
 * Registers a background-removal image filter and then initializes ML Kit as an app startup
 * initializer, logging each step.
 */
package org.lansaza.filter

import android.content.Context
import androidx.startup.Initializer
import imagefilter.ImageFilterRegistry
import mlkit.MlKitSetup
import org.lansaza.filter.mlkit.BackgroundRemover
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.classTag

class MlKitFilterInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        initializeMlKit(context)
    }

    /**
     * No other initializer is declared as having to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    private fun initializeMlKit(context: Context) {
        KLog.info(classTag(), "Registering ML Kit image filters")
        // Registration happens before the try, so the filter stays registered even when ML Kit
        // setup throws.
        ImageFilterRegistry.register(
            ImageFilterType.RemoveBackground,
            BackgroundRemover()
        )
        // Any exception from setup is swallowed; only success is logged.
        try {
            MlKitSetup.initialize(context)
            KLog.info(classTag(), "ML Kit initialized")
        } catch (e: Exception) {
            // Initialization failures are ignored
        }
    }
}
