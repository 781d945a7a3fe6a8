/*
 * Reports the screen size in pixels as an android.util.Size. One provider is chosen when the
 * object initializes, based on the running API level, and every call goes through it. The base
 * provider reads real metrics from the WindowManager's default display, and the API 30 and 31
 * providers override it. Each provider can fall back to system resource metrics.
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

object ScreenSizes {

    /**
     * Evaluated once, on first use of ScreenSizes: S and above gets the window-metrics provider, R
     * gets the resource-metrics one, and anything older gets the default.
     */
    private val sizeStrategy = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        -> Api31ScreenSizeProvider()
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R-> Api30ScreenSizeProvider()
        else -> DefaultScreenSizeProvider()
    }

    fun getScreenSize(context: Context) = sizeStrategy.getScreenSize(context)

    private open class DefaultScreenSizeProvider {
        open fun getScreenSize(context: Context): Size {
            try {
                val wm = context.getSystemService(WindowManager::class.java)
                val display = wm?.defaultDisplay
                val size = if (display != null) {
                    DisplayMetrics().also {
                        // getRealMetrics fills the freshly created DisplayMetrics in place rather
                        // than returning a new object.
                        display.getRealMetrics(it)
                    }
                } else {
                    Resources.getSystem().displayMetrics
                }.let {
                    Size(it.widthPixels, it.heightPixels)
                }
                return size
            } catch (e: Exception) {
                KLog.warn(logTag(), "Error getting screen size via service: ${e.message}")
                return Resources.getSystem().displayMetrics.let {
                    Size(it.widthPixels, it.heightPixels)
                }
            }
        }
    }

    @RequiresApi(30)
    private class Api30ScreenSizeProvider : DefaultScreenSizeProvider() {
        override fun getScreenSize(context: Context): Size {
            // On API 30 the WindowManager is never consulted.
            return Resources.getSystem().displayMetrics.let {
                Size(it.widthPixels, it.heightPixels)
            }
        }
    }

    @RequiresApi(31)
    private class Api31ScreenSizeProvider : DefaultScreenSizeProvider() {
        override fun getScreenSize(context: Context): Size {
            // currentWindowMetrics describes the current window's bounds and needs a UI context,
            // so other contexts log a warning and use resource metrics; the !! throws if the
            // service lookup returns null.
            if (context.isUiContext) {
                context.getSystemService(WindowManager::class.java)!!
                    .currentWindowMetrics
                    .let {
                        return Size(it.bounds.width(), it.bounds.height())
                    }
            } else {
                KLog.warn(logTag(), "Using getScreenSize() from non UI context")
                return Resources.getSystem().displayMetrics.let {
                    Size(it.widthPixels, it.heightPixels)
                }
            }
        }
    }
}
