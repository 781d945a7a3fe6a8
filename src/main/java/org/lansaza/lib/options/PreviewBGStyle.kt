/*
 * Lists the preview background styles, each labelled by the default EnumLocalizer implementation.
 */
package org.lansaza.lib.options

import android.content.Context
import androidx.annotation.Keep
import org.lansaza.lib.utils.EnumLocalizer

@Keep
enum class PreviewBGStyle : EnumLocalizer {
    SYSTEM_BACKGROUND,
    DARK_ALPHA_PATTERN,
    LIGHT_ALPHA_PATTERN;

    override fun label(context: Context): String {
        return super.label(context)
    }
}
