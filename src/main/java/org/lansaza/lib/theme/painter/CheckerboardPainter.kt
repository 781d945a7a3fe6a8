/*
 * Paints a two-color checker pattern as a Compose Painter by filling a clipped rectangle cell by
 * cell from the top-left corner. The remembered factory keeps one painter until its size, cell
 * size or colors change.
 */
package org.lansaza.lib.theme.painter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

internal class CheckerboardPainter(
    private val size: Size,
    private val cellSize: Int,
    private val colorA: Color = Color.LightGray,
    private val colorB: Color = Color.White,
) : Painter() {
    override val intrinsicSize: Size = size

    override fun DrawScope.onDraw() {
        // An empty size draws nothing, so no paints are made and the canvas is left untouched.
        if (!size.isEmpty()) {
            val canvas = drawContext.canvas
            // Paired with the restore at the end, so the clip applies only to this pattern.
            canvas.save()
            canvas.clipRect(
                left = 0f,
                top = 0f,
                right = size.width,
                bottom = size.height,
            )
            val paintA = Paint()
            paintA.isAntiAlias = true
            paintA.color = colorA
            val paintB = Paint()
            paintB.isAntiAlias = true
            paintB.color = colorB
            // Both ranges include their end and step by cellSize, which must be positive. With
            // width 100 and cellSize 30, columns start at 0, 30, 60 and 90, and the last cell
            // reaches 120 but the clip cuts it at 100.
            for (i in 0..size.width.toInt() step cellSize) {
                for (j in 0..size.height.toInt() step cellSize) {
                    // Cells whose row and column parity match use the first color
                    val paint =
                        if ((i / cellSize % 2) == (j / cellSize % 2)) {
                            paintA
                        } else {
                            paintB
                        }
                    canvas.drawRect(
                        left = i.toFloat(),
                        top = j.toFloat(),
                        right = (i + cellSize).toFloat(),
                        bottom = (j + cellSize).toFloat(),
                        paint = paint,
                    )
                }
            }
            canvas.restore()
        }
    }
}

/** A checker pattern of [cellSize] pixel cells over [size], kept while its inputs stay the same. */
@Composable
fun rememberCheckerPatternPainter(size: Size, cellSize: Int, colorA: Color, colorB: Color): Painter =
    remember(size, cellSize, colorA, colorB) { CheckerboardPainter(size, cellSize, colorA, colorB) }
