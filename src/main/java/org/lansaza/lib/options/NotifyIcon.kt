/*
 * Enumerates where the notification icon comes from. Each value supplies an expression string and
 * a typeface, and two flags tell callers whether the user supplies the expression or the typeface.
 */
package org.lansaza.lib.options

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Typeface
import org.lansaza.lib.icons.KTypeface
import org.lansaza.lib.utils.EnumLocalizer
import org.lansaza.lib.utils.EnumUtils

/**
 * Defines the Notification Icon source
 *
 */
@TargetApi(21)
enum class NotifyIcon : EnumLocalizer {

    KUSTOM_ICON,
    TEMPERATURE,
    DATE,
    CUSTOM_TEXT;

    /**
     * KUSTOM_ICON yields a single character from the icon font. CUSTOM_TEXT matches no branch and
     * returns a question mark.
     */
    fun getExpression(): String {
        return when (this) {
            KUSTOM_ICON -> KTypeface.Icon.kst_logo.character.toString()
            TEMPERATURE -> "\$wi(temp)\$°"
            DATE -> "\$df(dd)\$\n\$tc(up, df(EEE))\$"
            else -> "?"
        }
    }

    fun getTypeface(context: Context): Typeface {
        return when (this) {
            KUSTOM_ICON -> KTypeface.getTypeface(context)
            else -> Typeface.DEFAULT
        }
    }

    val hasCustomExpression: Boolean
        get() {
            when (this) {
                CUSTOM_TEXT -> return true
                else -> return false
            }
        }

    /**
     * False only for KUSTOM_ICON, the one value that getTypeface pairs with the icon font.
     */
    val hasCustomTypeface: Boolean
        get() {
            when (this) {
                KUSTOM_ICON -> return false
                else -> return true
            }
        }

    override fun label(context: Context): String {
        return EnumUtils.getEnumLabel(context, this);
    }
}
