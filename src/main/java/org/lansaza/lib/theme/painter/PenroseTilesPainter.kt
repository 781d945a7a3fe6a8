/*
 * Paints a Penrose tiling by handing the Android canvas to a PenroseTiles instance built once from
 * the painter's size, scale, iteration count and two color factories.
 */
package org.lansaza.lib.theme.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import org.lansaza.lib.utils.PenroseTiles
import org.lansaza.lib.utils.UnitHelper

internal class PenroseTilesPainter(
    private val size: Size,
    iterations: Int = 5,
    scale: Float = 1f,
    tileFillColorFactory: (Int, Int) -> Int = { _, _ -> UnitHelper.randomColor() },
    tileStrokeColorFactory: (Int, Int) -> Int = { _, _ -> UnitHelper.randomColor() },
) : Painter() {
    override val intrinsicSize: Size = size
    private val width = size.width.toInt()
    private val height = size.height.toInt()

    // Built at construction with the size truncated to whole pixels, so every draw goes to the
    // same instance. By default both factories ignore their arguments and return
    // UnitHelper.randomColor().
    private val tiles =
        PenroseTiles(
            width,
            height,
            scale,
            tileFillColorFactory,
            tileStrokeColorFactory,
            iterations,
        )

    override fun DrawScope.onDraw() {
        val canvas = drawContext.canvas
        tiles.draw(canvas.nativeCanvas)
    }
}
