package org.lansaza.lib.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Item decoration of a horizontal list: [margins] sets the offsets of the item at a position
 * (position, item count, offsets to fill, the item view).
 */
class HorizontalMarginDecorator(
    private val margins: (position: Int, itemCount: Int, outRect: Rect, view: View) -> Unit
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION) {
            margins(position, state.itemCount, outRect, view)
        }
    }
}
