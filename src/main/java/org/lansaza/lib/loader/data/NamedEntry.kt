/*
 * Sealed base for picker entries that can produce a title from a Context.
 */
package org.lansaza.lib.loader.data

import android.content.Context

sealed class NamedEntry : PickerEntry {

    abstract fun getTitle(context: Context): String

}
