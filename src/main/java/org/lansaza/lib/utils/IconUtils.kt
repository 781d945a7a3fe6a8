package org.lansaza.lib.utils

import android.content.Context
import androidx.annotation.AttrRes
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

/**
 * Icon font glyphs as drawables for menus, toolbars and the editor's preview bars.
 */
object IconUtils {

    /** The icon at action bar size, in the theme's text colour. */
    @JvmStatic
    fun getIcon(icon: IIcon, context: Context): IconicsDrawable =
        getColoredIcon(icon, context, android.R.attr.textColorPrimary)

    /** The icon at action bar size, tinted with the colour of the theme attribute [attr]. */
    @JvmStatic
    fun getColoredIcon(icon: IIcon, context: Context, @AttrRes attr: Int): IconicsDrawable =
        IconFactory.createIcon(icon, context).color(ThemeUtils.getThemeColor(context, attr))

    /** The icon named like "cmd-lock" (icon font prefix and name), tinted with the theme attribute [attr]. */
    @JvmStatic
    fun getIconByName(name: String?, context: Context, @AttrRes attr: Int): IconicsDrawable =
        IconicsDrawable(context, name ?: "").actionBar().color(ThemeUtils.getThemeColor(context, attr))

    /** The resource id that the theme attribute [attr] points at, 0 when the theme does not set it. */
    @JvmStatic
    fun getAttrResId(context: Context, @AttrRes attr: Int): Int {
        val value = android.util.TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }

    object IconFactory {
        /** A plain icon at action bar size. */
        @JvmStatic
        fun createIcon(icon: IIcon, context: Context): IconicsDrawable = IconicsDrawable(context, icon).actionBar()
    }
}
