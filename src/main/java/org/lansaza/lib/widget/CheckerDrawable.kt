/*
 * Paints a repeating checkerboard that an optional vertical alpha gradient fades out. A bounds
 * change computes the cell counts and rebuilds a tile bitmap, which a repeating BitmapShader on
 * patternPaint spreads across the drawable. Draw lays that pattern down, then fills with clipPaint
 * under DST_IN so the gradient's alpha masks it. The tile is rebuilt in draw if it is missing or
 * recycled.
 */
package org.lansaza.lib.widget

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import org.lansaza.lib.extensions.dpToPx
import kotlin.math.ceil

class CheckerDrawable : Drawable() {

    private var cellsAcross = 0
    private var cellsDown = 0

    private val tileBounds = Rect()
    private val drawBounds = Rect()

    private var patternBitmap: Bitmap? = null

    private val clipPaint: Paint = Paint()
    private val patternPaint: Paint = Paint()
    private val lightPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val darkPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        clipPaint.isDither = true
        clipPaint.isAntiAlias = true
        clipPaint.isFilterBitmap = true
        patternPaint.isDither = true
        patternPaint.isAntiAlias = true
        patternPaint.isFilterBitmap = true
        // DST_IN scales what is already drawn by this paint's alpha, so only the alpha of the
        // gradient colours counts; with no shader, the opaque default colour leaves the pattern as
        // it is.
        clipPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        lightPaint.color = Color.WHITE
        darkPaint.color = Color.BLACK
        // Goes through setAlpha below, so the pattern draws at 10 of 255 by default.
        alpha = 10
    }

    var cellSize : Int = 5.dpToPx().toInt()

    @ColorInt
    var backgroundColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidateSelf()
        }

    var darkColor : Int
        get() = darkPaint.color
        set(value) {
            darkPaint.color = value
            invalidateSelf()
        }

    var lightColor : Int
        get() = lightPaint.color
        set(value) {
            lightPaint.color = value
            invalidateSelf()
        }

    @ColorInt
    var gradientStart: Int = Color.BLACK
        set(value) {
            field = value
            updateGradient()
        }

    @ColorInt
    var gradientEnd: Int = Color.BLACK
        set(value) {
            field = value
            updateGradient()
        }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Only the pattern pass uses this alpha; the gradient pass keeps its own.
     */
    override fun setAlpha(alpha: Int) {
        patternPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        throw UnsupportedOperationException("ColorFilter is not supported by this drawable.")
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // tileBounds starts empty, so the first non-empty bounds always rebuild; with cellSize 10
        // the tile then becomes 20x20, so a later 100x40 rebuilds while 15x15 keeps the old tile.
        if (bounds.width() > tileBounds.width() || bounds.height() > tileBounds.height()) {
            cellsAcross = ceil((bounds.width() / cellSize).toDouble()).toInt()
            cellsDown = ceil(bounds.height().toDouble() / cellSize).toInt()
            tileBounds.set(Rect(0, 0, cellSize * 2, cellSize * 2))
            buildPattern()
            updateGradient()
        }
    }

    private fun buildPattern() {
        // Zero-sized bounds keep the previous bitmap and shader.
        if (bounds.width() > 0 && bounds.height() > 0) {
            val b = Bitmap.createBitmap(tileBounds.width(), tileBounds.height(), Bitmap.Config.ARGB_8888)
            b.eraseColor(backgroundColor)
            val c = Canvas(b)
            val rect = Rect()
            // Each row starts with the opposite cell color of the previous one
            var rowAlt = 1
            // The bitmap is only two cells square, so cells drawn beyond it are clipped; the tile
            // ends up light top-left and bottom-right, and dark in the other two cells.
            for (i in 0..cellsDown) {
                var alt = rowAlt
                for (j in 0..cellsAcross) {
                    rect.top = cellSize * i
                    rect.left = cellSize * j
                    rect.bottom = rect.top + cellSize
                    rect.right = rect.left + cellSize
                    c.drawRect(rect, if (alt != 0) lightPaint else darkPaint)
                    alt = alt xor 1
                }
                rowAlt = rowAlt xor 1
            }
            patternPaint.shader = BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            patternBitmap = b
        }
    }

    private fun updateGradient() {
        // Equal ends mean no fade, so the shader is dropped rather than building a flat gradient.
        if (gradientStart == gradientEnd) {
            clipPaint.shader = null
        } else {
            // Runs from gradientStart at y 0 to gradientEnd at the bounds height, clamped beyond
            // that.
            val sh = LinearGradient(
                0f,
                0f,
                0f,
                bounds.height().toFloat(),
                gradientStart,
                gradientEnd,
                Shader.TileMode.CLAMP
            )
            clipPaint.shader = sh
        }
    }

    override fun draw(canvas: Canvas) {
        // Both passes are drawn from the canvas origin, not from bounds.left and bounds.top.
        drawBounds.set(0, 0, bounds.width(), bounds.height())
        if (patternBitmap == null || patternBitmap!!.isRecycled) {
            buildPattern()
        }
        canvas.drawRect(drawBounds, patternPaint)
        canvas.drawRect(0f, 0f, bounds.width().toFloat(), bounds.height().toFloat(), clipPaint)
    }

}
