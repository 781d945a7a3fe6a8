/*
 * Compares two entry lists for DiffUtil: items match by id, contents by entry equality.
 */
package org.lansaza.lib.appsettings.model

import androidx.recyclerview.widget.DiffUtil
import org.lansaza.lib.appsettings.data.AppSettingsEntry

/**
 * App Settings entries DiffUtil
 */
class AppSettingsDiffCallback(
    private val oldList: List<AppSettingsEntry>,
    private val newList: List<AppSettingsEntry>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * getOrNull turns an out-of-range position into null instead of throwing.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList.getOrNull(oldItemPosition)?.id == newList.getOrNull(newItemPosition)?.id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList.getOrNull(oldItemPosition) == newList.getOrNull(newItemPosition)
    }
}
