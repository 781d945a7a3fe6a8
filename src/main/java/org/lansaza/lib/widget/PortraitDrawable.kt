package org.lansaza.lib.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Preview background: a plain colour with a border on the left and right side, as a phone's
 * portrait outline.
 */
class PortraitDrawable : Drawable() {

    var bgColor: Int = 0
    var borderWidth: Int = 0
    var borderLeftColor: Int = 0
    var borderRightColor: Int = 0

    /** Natural size (px) of the drawable. */
    val size: Int = 64

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        val b = bounds
        paint.color = bgColor
        canvas.drawRect(b, paint)
        paint.color = borderLeftColor
        canvas.drawRect(b.left.toFloat(), b.top.toFloat(), (b.left + borderWidth).toFloat(), b.bottom.toFloat(), paint)
        paint.color = borderRightColor
        canvas.drawRect((b.right - borderWidth).toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat(), paint)
    }

    override fun getIntrinsicWidth(): Int = size

    override fun getIntrinsicHeight(): Int = size

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
