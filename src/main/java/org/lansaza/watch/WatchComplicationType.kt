/*
 * Lists the kinds of watch complication field, each tied to a string resource, and gives each one
 * a localized label through LocalizedEnum by resolving that resource with a Context.
 */
package org.lansaza.watch

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.StringRes
import org.lansaza.lib.serialization.LocalizedEnum

/**
 * Tipo di campo
 */
@Keep
enum class WatchComplicationType(@StringRes val resId: Int) : LocalizedEnum {

    TITLE(R.string.option_watchcomplicationtype_title),
    STEXT(R.string.option_watchcomplicationtype_short_text),
    LTEXT(R.string.option_watchcomplicationtype_long_text),
    ICON(R.string.option_watchcomplicationtype_icon),
    RVAL(R.string.option_watchcomplicationtype_rval),
    RMIN(R.string.option_watchcomplicationtype_rmin),
    RMAX(R.string.option_watchcomplicationtype_rmax),
    SIMG(R.string.option_watchcomplicationtype_simg),
    LIMG(R.string.option_watchcomplicationtype_limg),
    ID(R.string.option_watchcomplicationtype_id),
    ;

    /**
     * Looks up resId through the given Context, so the returned text follows that Context's locale
     * and configuration.
     */
    override fun label(context: Context): String {
        return context.getString(resId)
    }
}
