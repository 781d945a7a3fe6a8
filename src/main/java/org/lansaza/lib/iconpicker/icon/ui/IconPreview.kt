/*
 * Turns an icon's SVG text into a bitmap tinted with the theme's onSurface colour and shows it in
 * a square cell. renderSvg is shared with the pack picker, which renders at 64 pixels instead of
 * 96. The bitmap is remembered per SVG and colour, so a theme change redraws it but an ordinary
 * recomposition does not.
 */
package org.lansaza.lib.iconpicker.icon.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import com.caverock.androidsvg.RenderOptions
import com.caverock.androidsvg.SVG
import org.lansaza.feature.icons.IconData
import org.lansaza.lib.theme.KustomTheme

/** One icon of a collection, drawn from its SVG into a square cell. */
@Composable
fun IconPreview(modifier: Modifier, data: IconData) {
    val color = KustomTheme.colors.onSurface
    val bitmap = remember(data.svg, color) { renderSvg(data.svg, 96, color) }
    // An SVG that fails to parse draws nothing here, not even an empty square.
    if (bitmap != null) {
        Image(bitmap, data.name, modifier.fillMaxWidth().aspectRatio(1f).padding(8.dp))
    }
}

/** The SVG drawn on a [size] x [size] bitmap, its currentColor in [color]; null when it does not parse. */
internal fun renderSvg(svg: String, size: Int, color: Color): ImageBitmap? = try {
    val document = SVG.getFromString(svg)
    document.setDocumentWidth(size.toFloat())
    document.setDocumentHeight(size.toFloat())
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    // The mask keeps only the low 24 bits, because toArgb gives a signed Int and %06X would print
    // all 8 hex digits of a negative one. For example, 0xFF1C1B1F becomes #1C1B1F, and SVG parts
    // painted with currentColor take that colour.
    document.renderToCanvas(Canvas(bitmap), RenderOptions().css("svg { color: #%06X }".format(color.toArgb() and 0xFFFFFF)))
    bitmap.asImageBitmap()
} catch (e: Exception) {
    null
}
