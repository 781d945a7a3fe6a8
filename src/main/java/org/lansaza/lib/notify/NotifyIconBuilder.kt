/*
 * Renders text computed from an ExpressionTemplate into a caller-supplied icon bitmap. The chained
 * setters configure the expression, vertical offset, padding and typeface before drawing. Pending
 * update flags start with every flag set. drawIcon redraws only when these flags overlap the
 * variables the expression depends on, and it clears them after each redraw.
 */
package org.lansaza.lib.notify

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import org.lansaza.lib.KContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.options.NotifyIcon
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.text.TextLayout

/**
 * Creates an icon bitmap for a given Notification
 *
 */
class NotifyIconBuilder constructor(
    kContext: KContext
) {

    private enum class NotifyIconType {
        TEXT
    }

    private val expression: ExpressionTemplate = ExpressionTemplate(kContext)
    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Holds pending changes, merged by setFlags and emptied by each redraw.
     */
    private val updateFlags: UpdateFlags = UpdateFlags().merge(UpdateFlags.ALL_FLAGS)

    private var textY: Float = 0f
    private var padding: Float = 0f
    private var icon = NotifyIcon.KUSTOM_ICON
    private val expressionFlags: UpdateFlags
        get() = expression.variables

    private val iconType: NotifyIconType
        get() {
            return NotifyIconType.TEXT
        }

    /**
     * Redraw the icon to the given [bitmap]
     *
     * @return true if the icon has been redrawn
     */
    fun drawIcon(bitmap: Bitmap): Boolean {
        // Nothing the expression uses has changed since the last redraw, so the bitmap is left as
        // is.
        if (!updateFlags.intersects(expressionFlags)) {
            return false
        }
        // After clearing, the next redraw needs a later setFlags call that touches one of the
        // expression's variables.
        updateFlags.clearFlags()
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bitmap)
        if (padding != 0f) {
            // Shrinks the drawing so a padded area fits the bitmap. For example, width 100 and
            // padding 20 give a scale of 100/120 ≈ 0.833. The translate of 10 scaled units is
            // about 8.3 px, leaving that margin on each side.
            val scale = 1f / (canvas.width + padding) * canvas.width
            canvas.scale(scale, scale)
            canvas.translate(padding / 2f, padding / 2f)
        }
        when (iconType) {
            NotifyIconType.TEXT -> drawText(canvas)
        }
        return true
    }

    private fun drawText(canvas: Canvas) {
        // Opaque black.
        paint.color = 0xFF000000.toInt()
        val text = expression.evaluate()
        TextLayout(text, canvas.width.toFloat(), textY = textY).draw(canvas, paint)
    }

    fun setExpression(expression: String): NotifyIconBuilder {
        this.expression.setText(expression)
        return this
    }

    fun setFlags(flags: UpdateFlags): NotifyIconBuilder {
        // Flags accumulate across calls rather than replacing earlier ones.
        updateFlags.merge(flags)
        return this
    }

    fun setIcon(icon: NotifyIcon): NotifyIconBuilder {
        this.icon = icon
        return this
    }

    fun setTextY(textY: Float): NotifyIconBuilder {
        this.textY = textY
        return this
    }

    fun setPadding(padding: Float): NotifyIconBuilder {
        this.padding = padding
        return this
    }

    fun setTypeface(typeface: Typeface): NotifyIconBuilder {
        paint.typeface = typeface
        return this
    }

}
