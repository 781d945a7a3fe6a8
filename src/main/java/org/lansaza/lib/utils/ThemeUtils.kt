package org.lansaza.lib.utils

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Theme colors resolved once per theme; the cache is dropped when the theme may have changed
 */
object ThemeUtils {

    private val colorCache = HashMap<String, Int>()

    /**
     * Color of the theme attribute [attr] in the theme of [context]
     */
    @JvmStatic
    @ColorInt
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int {
        val key = "${context.theme.hashCode()}:$attr"
        return synchronized(colorCache) {
            colorCache.getOrPut(key) {
                val value = TypedValue()
                if (!context.theme.resolveAttribute(attr, value, true)) 0
                else if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId)
                else value.data
            }
        }
    }

    @JvmStatic
    @ColorInt
    fun getColor(context: Context, @ColorRes color: Int): Int = ContextCompat.getColor(context, color)

    @JvmStatic
    fun clearCache() {
        synchronized(colorCache) { colorCache.clear() }
    }
}
