/*
 * Fills the whole drawing area with a linear gradient brush built from the given colors, endpoints
 * and tile mode, and reports the constructor size as its intrinsic size.
 */
package org.lansaza.lib.theme.painter

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

class LinearGradientPainter(
    private val size: Size,
    private val colors: List<Color>,
    private val start: Offset = Offset(0f, 0f),
    private val end: Offset = Offset(0f, size.height),
    private val tileMode: TileMode = TileMode.Clamp,
) : Painter() {
    override val intrinsicSize: Size = size

    /**
     * Start and end are pixel positions in the draw area; with Clamp, points beyond them take the
     * nearest end color.
     */
    override fun DrawScope.onDraw() {
        drawRect(
            Brush.linearGradient(
                colors = colors,
                start = start,
                end = end,
                tileMode = tileMode,
            ),
        )
    }
}
