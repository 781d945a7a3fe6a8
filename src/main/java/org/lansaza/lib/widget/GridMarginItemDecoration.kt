package org.lansaza.lib.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Margins of a grid of [columns]: [spacing] between cells and [edge] on the left and right sides.
 * Views for which [hasMargin] is false get none.
 */
class GridMarginItemDecoration(
    private val columns: Int,
    private val spacing: Int,
    private val edge: Int,
    private val hasMargin: (View) -> Boolean = { true }
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasMargin(view)) return
        val params = view.layoutParams
        val fullSpan = (params as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan == true
        val column = when {
            fullSpan || columns <= 1 -> -1
            params is StaggeredGridLayoutManager.LayoutParams -> params.spanIndex
            else -> parent.getChildAdapterPosition(view) % columns
        }
        outRect.top = spacing / 2
        outRect.bottom = spacing / 2
        // Outer columns take the edge margin on their outer side, half the spacing inside
        outRect.left = if (column <= 0) edge else spacing / 2
        outRect.right = if (column == -1 || column == columns - 1) edge else spacing / 2
    }
}
