/*
 * Diffs two list snapshots on the calling thread and dispatches the resulting insert, remove, move
 * and change notifications to a RecyclerView adapter; implementing the interface brings autoNotify
 * into scope.
 */
package org.lansaza.lib.widget

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

interface AutoNotifier {

    /**
     * The adapter's data should already be newList when this runs, because the dispatched
     * notifications make RecyclerView rebind from it.
     */
    fun <T> RecyclerView.Adapter<*>.autoNotify(
        oldList: List<T>,
        newList: List<T>,
        compareItems: (T, T) -> Boolean,
        comparePayload: ((T, T) -> Any?)? = null
    ) {
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {

            override fun getOldListSize(): Int = oldList.size

            override fun getNewListSize(): Int = newList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition] == newList[newItemPosition]

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                compareItems(oldList[oldItemPosition], newList[newItemPosition])

            // A null from comparePayload falls back to the base callback's null payload, so the
            // row is fully rebound.
            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                return comparePayload?.invoke(
                    oldList[oldItemPosition],
                    newList[newItemPosition]
                ) ?: super.getChangePayload(oldItemPosition, newItemPosition)
            }

        }).dispatchUpdatesTo(this)
    }
}
