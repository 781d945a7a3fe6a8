/*
 * Builds a painter of random per-pixel noise by filling an ARGB pixel array, wrapping it in a
 * platform bitmap and handing that to BitmapPainter. Nothing is remembered, so each call yields
 * new noise.
 */
package org.lansaza.lib.theme.painter

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import kotlin.random.Random

@Composable
fun randomPainter(size: Size): Painter {
    val width = size.width.toInt()
    val height = size.height.toInt()
    val bitmap = IntArray(width * height)
    for (i in 0 until width * height) {
        val alpha = Random.nextInt(0, 255)
        val red = Random.nextInt(0, 255)
        val green = Random.nextInt(0, 255)
        val blue = Random.nextInt(0, 255)
        // Packs the channels into one ARGB int; for example, alpha 128, red 16, green 32 and blue
        // 64 give 0x80102040.
        val color = (alpha shl 24) or (red shl 16) or (green shl 8) or blue
        bitmap[i] = color
    }
    // A width or height below 1 after truncation makes createBitmap throw.
    return BitmapPainter(
        Bitmap.createBitmap(
            bitmap,
            width,
            height,
            Bitmap.Config.ARGB_8888,
        ).asImageBitmap(),
    )
}
