/*
 * Answers screen geometry questions (density, pixel and dp sizes, orientation, system bar heights)
 * and memoizes each answer in a private nullable field on first use. Every size-related answer
 * goes through getScreenPointOrRefresh, which asks ScreenSizeUtils for the pixel size. The dp
 * values divide that size by the cached density. After a configuration change, callers must pass
 * refresh = true or call clearCache first, because otherwise later calls return the first measured
 * density and point.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.graphics.Point
import android.view.ViewConfiguration
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import kotlin.math.max
import kotlin.math.roundToInt

object DisplayUtils {
    /**
     * Null means "not yet computed". clearCache resets only densityCache and screenPointCache, so
     * the other fields keep their first values for as long as this object lives.
     */
    private var softKeysCache: Boolean? = null
    private var navigationBarHeightCache: Int? = null
    private var statusBarHeightCache: Int? = null
    private var minDimensionCache: Int? = null
    private var maxDimensionCache: Int? = null
    private var densityCache: Float? = null
    private var screenPointCache: Point? = null

    @JvmStatic
    fun getDensity(context: Context): Float {
        if (densityCache == null) {
            densityCache = context.resources.displayMetrics.density
        }

        return densityCache!!
    }

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val hasNavBar = hasNavigationBar(context)
        if (!hasNavBar) {
            return 0
        }

        if (navigationBarHeightCache == null) {
            val res = context.resources
            var result = 0
            val resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                val metrics = res.displayMetrics
                result = (res.getDimensionPixelSize(resourceId) / metrics.density).toInt()
            }

            navigationBarHeightCache = result
        }

        return if ((navigationBarHeightCache ?: 0) > 0) navigationBarHeightCache!! else 50
    }

    @JvmStatic
    fun getScreenHeightDp(context: Context): Int {
        val dp = getScreenPointOrRefresh(context).y / getDensity(context)
        return dp.roundToInt()
    }

    @JvmStatic
    fun getScreenWidthDp(context: Context): Int {
        val dp = getScreenPointOrRefresh(context).x / getDensity(context)
        return dp.roundToInt()
    }

    @JvmStatic
    fun getMaxScreenDimension(context: Context): Int {
        if (maxDimensionCache == null) {
            val point = getScreenPointOrRefresh(context)
            maxDimensionCache = max(point.x, point.y)
        }
        return maxDimensionCache!!
    }

    @JvmStatic
    fun getScreenPoint(context: Context): Point {
        return getScreenPointOrRefresh(context)
    }

    /**
     * The screen size in pixels (cached, see [getScreenPoint])
     */
    @JvmStatic
    fun getDisplaySize(context: Context): Point = getScreenPoint(context)

    @JvmStatic
    fun getDisplayWidth(context: Context): Int = getScreenPoint(context).x

    @JvmStatic
    fun getDisplayHeight(context: Context): Int = getScreenPoint(context).y

    @JvmStatic
    fun getScreenSize(context: Context): Point = getScreenPoint(context)

        // Add a bit of caching to avoid querying the screen size on every call
    @JvmStatic
    @JvmOverloads
    fun getScreenPointOrRefresh(context: Context, refresh: Boolean = false): Point {
        if (screenPointCache == null || refresh) {
            val size = ScreenSizeUtils.getScreenSize(context)
            val point = Point(size.width, size.height)
            if (screenPointCache != null && screenPointCache != point) {
                KLog.info(logTag, "New screen size: ${point.x}x${point.y}")
            }
            screenPointCache = point
        }
        return screenPointCache!!
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        if (statusBarHeightCache == null) {
            val res = context.resources
            var result = 0
            val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                val metrics = res.displayMetrics
                result = (res.getDimensionPixelSize(resourceId) / metrics.density).toInt()
            }

            statusBarHeightCache = result
        }

        return if ((statusBarHeightCache ?: 0) > 0) statusBarHeightCache!! else 25
    }

    private fun hasNavigationBar(context: Context): Boolean {
        // Devices without a hardware menu key are assumed to show on-screen navigation keys. The
        // answer is read once and kept.
        if (softKeysCache == null) {
            softKeysCache = !ViewConfiguration.get(context).hasPermanentMenuKey()
        }

        return softKeysCache!!
    }

    @JvmStatic
    fun isLandscape(context: Context): Boolean {
        // A square screen (x == y) counts as portrait.
        val p = getScreenPointOrRefresh(context)
        return p.x > p.y
    }

    fun clearCache() {
        densityCache = null
        screenPointCache = null
    }
}
