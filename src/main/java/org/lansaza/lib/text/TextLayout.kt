package org.lansaza.lib.text

import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/**
 * A block of text laid out centred in [width], drawn [textY] pixels below the top
 */
class TextLayout(
    private val text: CharSequence,
    private val width: Float,
    private val textY: Float = 0f
) {

    fun draw(canvas: Canvas, paint: TextPaint) {
        val w = width.toInt().coerceAtLeast(1)
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, w)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .build()
        canvas.save()
        canvas.translate(0f, textY)
        layout.draw(canvas)
        canvas.restore()
    }
}
