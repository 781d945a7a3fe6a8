/*
 * Lazily builds one Context from the application context and keeps it for the life of the process.
 * The context is localized, and on Android R and later it is also a window context for overlay
 * windows on the default display. The first call that finds an application context fixes the
 * result, and later callers share it.
 */
package org.lansaza.lib

import android.content.Context
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import android.view.WindowManager
import org.lansaza.config.LocaleSettings
import org.lansaza.lib.extensions.logTag

/**
 * This object holds a reference to a Window context
 */
object WindowContextHolder {

    /**
     * Stays null until a call finds a non-null application context, so a failed attempt is retried
     * on the next call.
     */
    private var windowContext: Context? = null

    @JvmStatic
    fun getWindowContext(context: Context): Context? {
        // The lock makes concurrent first calls build only one context.
        synchronized(this::class.java) {
            if (windowContext == null) {
                windowContext = context.applicationContext?.let {
                    KLog.info(logTag(), "Creating Kustom Window Context")
                    val configuration: Configuration = it.resources.configuration
                    // Gives `applyLocale` a separate context to change, so the application
                    // context's own resources are left untouched.
                    val localized = it.createConfigurationContext(configuration) ?: it
                    LocaleSettings.getInstance(it).applyLocale(localized)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val displayManager: DisplayManager =
                            it.getSystemService(DisplayManager::class.java)
                        val defaultDisplay = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
                        val displayContext = localized.createDisplayContext(defaultDisplay)
                        // `createWindowContext` exists only from API 30, which is why older
                        // releases fall back to the localized context.
                        displayContext.createWindowContext(
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            null
                        )
                    } else {
                        localized
                    }
                }
            }
            return windowContext
        }
    }
}
