package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.annotation.Experimental
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Define the preset theme
 *
 */
enum class Theme : EnumLocalizer {
    /**
     * Theme that will be applied by default
     */
    DEFAULT,
    /**
     * Dark theme
     */
    DARK,
    /**
     * Light theme
     */
    LIGHT,
    /**
     * Dark theme
     */
    @Experimental
    DARK_NEW,
    /**
     * Light theme
     */
    @Experimental
    LIGHT_NEW,
    /**
     * Use phone theme
     */
    SYSTEM;

    /**
     * SYSTEM and DEFAULT always report false here, whatever the phone's current mode, so they must
     * be resolved elsewhere.
     */
    fun isDark(): Boolean {
        return this == DARK || this == DARK_NEW
    }

    override fun label(context: Context): String {
        return super.label(context)
    }
}
