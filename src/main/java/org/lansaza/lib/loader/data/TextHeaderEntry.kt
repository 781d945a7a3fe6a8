/*
 * Header entry whose title is a string resource, looked up from the given Context on each getTitle
 * call.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import androidx.annotation.StringRes

data class TextHeaderEntry(
    @param:StringRes private val textRes: Int
) : NamedEntry() {
    override fun getTitle(context: Context) = context.getString(textRes)
}
