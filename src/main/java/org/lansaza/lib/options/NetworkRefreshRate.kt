/*
 * Network refresh intervals whose minute count is encoded in the constant name after the leading
 * M.
 */
package org.lansaza.lib.options

import android.content.Context
import java.util.Date
import org.lansaza.config.LocaleConfig
import org.lansaza.lib.utils.EnumLocalizer
import org.ocpsoft.prettytime.PrettyTime

enum class NetworkRefreshRate : EnumLocalizer {
    M120,
    M60,
    M30,
    M240,
    M480;

    /**
     * M120 gives 60 * 1000 * 120 = 7,200,000 ms.
     */
    val refreshInMillis: Int
        get() = 60 * 1000 * intValue

    /**
     * Drops the leading character and parses the rest, so a name without digits after the first
     * character throws.
     */
    private val intValue: Int
        get() = toString().substring(1).toInt()

    /**
     * Formats the span from now to now plus the interval as a PrettyTime duration in the
     * configured locale, falling back to the constant name on any exception.
     */
    override fun label(context: Context): String {
        val now = Date()
        val next = Date(now.time + refreshInMillis)
        return try {
            val pt = PrettyTime()
            pt.setReference(now).setLocale(LocaleConfig.get(context).locale).formatDuration(next)
        } catch (e: Exception) {
            toString()
        }
    }
}
