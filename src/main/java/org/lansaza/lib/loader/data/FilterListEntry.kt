/*
 * Pairs a fixed title with a PresetListEntryFilter as a named picker entry; the Context passed to
 * getTitle is not used.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import org.lansaza.lib.loader.model.filter.PresetListEntryFilter

class FilterListEntry(
    private val title: String,
    val filter: PresetListEntryFilter
) : NamedEntry() {

    override fun getTitle(context: Context): String {
        return title
    }

}
