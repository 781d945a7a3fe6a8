package org.lansaza.lib.widget

import android.database.Cursor

/**
 * What the space provider's "info" query tells about one widget: its title, size in pixels and
 * grid cells (see WidgetConfig.getWidgetInfo)
 */
class WidgetInfo(
    val id: Int,
    val titleText: String,
    val widthPx: Int,
    val heightPx: Int,
    val xCellsCount: Int,
    val yCellsCount: Int,
) {
    companion object {
        const val COLUMN_TITLE = "title"
        const val COLUMN_WIDTH = "width"
        const val COLUMN_HEIGHT = "height"
        const val COLUMN_X_CELLS = "xcells"
        const val COLUMN_Y_CELLS = "ycells"

        /**
         * Reads the first row of [cursor] and closes it; a null or empty cursor (no info for
         * this widget) gives an untitled widget of size 0.
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor?, widgetId: Int): WidgetInfo {
            cursor?.use {
                if (it.moveToFirst()) {
                    fun int(column: String): Int =
                        it.getColumnIndex(column).takeIf { i -> i >= 0 }?.let { i -> it.getInt(i) } ?: 0
                    val titleIndex = it.getColumnIndex(COLUMN_TITLE)
                    return WidgetInfo(
                        widgetId,
                        if (titleIndex >= 0) it.getString(titleIndex) ?: "" else "",
                        int(COLUMN_WIDTH),
                        int(COLUMN_HEIGHT),
                        int(COLUMN_X_CELLS),
                        int(COLUMN_Y_CELLS),
                    )
                }
            }
            return WidgetInfo(widgetId, "", 0, 0, 0, 0)
        }
    }
}
