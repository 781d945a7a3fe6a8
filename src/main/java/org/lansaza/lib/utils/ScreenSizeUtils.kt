/*
 * Measures the screen size in pixels for DisplayUtils, choosing one implementation by API level
 * when the object is first initialised. API 31 and up read the current window metrics from a UI
 * context. API 30 reads the system resources' display metrics, and older versions read the default
 * display's real metrics.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager
import androidx.annotation.RequiresApi
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag

internal object ScreenSizeUtils {
    /**
     * Evaluated once; `> 29` selects the API 30 provider only for level 30, since 31 and above
     * matched the previous branch.
     */
    private val provider = when {
        Build.VERSION.SDK_INT >= 31 -> Api31ScreenSizeProvider()
        Build.VERSION.SDK_INT > 29 -> Api30ScreenSizeProvider()
        else -> DefaultScreenSizeProvider()
    }

    fun getScreenSize(context: Context): Size = provider.getScreenSize(context)

    private open class DefaultScreenSizeProvider {
        open fun getScreenSize(context: Context): Size {
            try {
                val windowService = context.getSystemService(WindowManager::class.java)!!
                val display = windowService.defaultDisplay
                // getRealMetrics reports the full display size. A null default display, or any
                // exception, falls back to the system resources' display metrics.
                val metrics = display?.let { DisplayMetrics().also(it::getRealMetrics) } ?: Resources.getSystem().displayMetrics
                return Size(metrics.widthPixels, metrics.heightPixels)
            } catch (e: Exception) {
                KLog.warn(logTag, "Error getting screen size via service: " + e.message)
                val metrics = Resources.getSystem().displayMetrics
                return Size(metrics.widthPixels, metrics.heightPixels)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private class Api30ScreenSizeProvider : DefaultScreenSizeProvider() {
        override fun getScreenSize(context: Context): Size {
            val metrics = Resources.getSystem().displayMetrics
            return Size(metrics.widthPixels, metrics.heightPixels)
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private class Api31ScreenSizeProvider : DefaultScreenSizeProvider() {
        override fun getScreenSize(context: Context): Size {
            // currentWindowMetrics is read only from a UI context. Other contexts log a warning
            // and use the system resources' display metrics instead.
            if (context.isUiContext) {

                val windowService = context.getSystemService(WindowManager::class.java)!!
                val metrics = windowService.currentWindowMetrics
                return Size(metrics.bounds.width(), metrics.bounds.height())
            } else {
                KLog.warn(logTag, "Using getScreenSize() from non UI context")
            }
            val metrics = Resources.getSystem().displayMetrics
            return Size(metrics.widthPixels, metrics.heightPixels)
        }
    }
}
