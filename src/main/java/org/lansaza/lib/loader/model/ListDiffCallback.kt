/*
 * Compares two ListEntry snapshots for DiffUtil by position. Because every old and new position
 * counts as the same item, each matched pair is judged only by equals in areContentsTheSame.
 */
package org.lansaza.lib.loader.model

import androidx.recyclerview.widget.DiffUtil
import org.lansaza.lib.loader.data.ListEntry

/**
 * Diff callback
 */
class ListDiffCallback(
    private val oldList: List<ListEntry>,
    private val newList: List<ListEntry>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // All items are the same
        return true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
