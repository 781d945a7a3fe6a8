/*
 * Draws a color swatch: a rounded box over a CheckerDrawable, filled with boxColor as given, then
 * with its left half filled again at alpha 255, then outlined. The two fills show the translucent
 * and opaque versions of the color side by side. A size change runs updateBounds, then updatePath,
 * to rebuild the box rectangle, the background drawable and the clip paths; onDraw only reads
 * them. Every property setter ends in invalidate, which is overridden to copy the colors and
 * stroke width into the paints.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import colorpicker.R
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.withAlpha

/**
 * A [View] to draw a color suggestion
 */
class ColorSuggestionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Rebuilt on each size change in updateBounds; it stays null until the first one, and onDraw
     * then skips it.
     */
    private var background: CheckerDrawable? = null
    private val boxRect = RectF()
    /**
     * Left half of the box as a plain rectangle, used as a clip so only that half gets the opaque
     * fill.
     */
    private val fillPath = Path()
    /**
     * Rounded outline of boxRect; it clips the background drawable to the box's rounded shape.
     */
    private val strokePath = Path()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.STROKE
        this.strokeWidth = 1f
    }

    /**
     * Size setters act only on a real change and request a new layout, since onMeasure derives the
     * view's size from them.
     */
    var boxHeight: Float = 32.dpToPx()
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
                invalidate()
            }
        }

    var boxWidth: Float = 32.dpToPx()
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
                invalidate()
            }
        }

    var boxStrokeWidth: Float = 1.dpToPx()
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
                invalidate()
            }
        }

    var boxCornerRadius: Float = 8.dpToPx()
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
                invalidate()
            }
        }

    /**
     * Color setters only invalidate, because colors do not affect the measured size.
     */
    @ColorInt
    var boxColor: Int = 0x55AABB00
        set(value) {
            if (value != field) {
                field = value
                invalidate()
            }
        }

    @ColorInt
    var boxStrokeColor: Int = Color.GRAY
        set(value) {
            if (value != field) {
                field = value
                invalidate()
            }
        }

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        val attributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.ColorSuggestionView,
                defStyleAttr,
                defStyleRes
        )
        boxWidth = attributes.getDimension(R.styleable.ColorSuggestionView_colorSuggestionBoxWidth, 32.dpToPx())
        boxHeight = attributes.getDimension(R.styleable.ColorSuggestionView_colorSuggestionBoxHeight, 32.dpToPx())
        boxStrokeWidth = attributes.getDimension(R.styleable.ColorSuggestionView_colorSuggestionStrokeSize, 1.dpToPx())
        boxStrokeColor = attributes.getColor(R.styleable.ColorSuggestionView_colorSuggestionStrokeColor, Color.GRAY)
        boxCornerRadius = attributes.getDimension(R.styleable.ColorSuggestionView_colorSuggestionBoxCornerRadius, 8.dpToPx())
        attributes.recycle()
        // The setters above invalidate only when a value changes; this call syncs the paints even
        // if every attribute matched its default.
        invalidate()
    }

    private fun updatePath() {
        fillPath.reset()
        fillPath.addRect(
                0f,
                0f,
                boxWidth / 2f,
                boxHeight,
                Path.Direction.CW
        )
        strokePath.reset()
        strokePath.addRoundRect(boxRect, boxCornerRadius, boxCornerRadius, Path.Direction.CW)
    }

    private fun updateBounds() {
        boxRect.set(0f, 0f, boxWidth, boxHeight)
        background = CheckerDrawable().apply {
            setBounds(0, 0, measuredWidth, measuredHeight)
        }
    }

    /**
     * Every redraw request copies boxColor, boxStrokeColor and boxStrokeWidth into the paints;
     * onDraw relies on this for strokePaint.
     */
    override fun invalidate() {
        super.invalidate()
        fillPaint.color = boxColor
        // Box stroke
        strokePaint.color = boxStrokeColor
        strokePaint.strokeWidth = boxStrokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Offsets by the stroke width so the outline, centered on boxRect's edge, stays inside the
        // area onMeasure reserved.
        canvas.translate(paddingLeft + boxStrokeWidth, paddingTop + boxStrokeWidth)
        // Box background
        canvas.save()
        canvas.clipPath(strokePath)
        background?.let {
            it.draw(canvas)
        }
        canvas.restore()
        // Box color
        canvas.save()
        // Set again here because the opaque pass below overwrites fillPaint's color on every draw.
        fillPaint.color = boxColor
        canvas.drawRoundRect(boxRect, boxCornerRadius, boxCornerRadius, fillPaint)
        canvas.restore()
        // Left half of the box, fully opaque
        canvas.save()
        canvas.clipPath(fillPath)
        fillPaint.color = boxColor.withAlpha(255)
        canvas.drawRoundRect(boxRect, boxCornerRadius, boxCornerRadius, fillPaint)
        canvas.restore()
        // Box Stroke
        canvas.drawRoundRect(boxRect, boxCornerRadius, boxCornerRadius, strokePaint)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Ignores the measure specs: the size is box plus stroke on both sides plus padding,
        // truncated to Int. For example, a 32dp box with a 1dp stroke and no padding gives 34dp
        // each way.
        setMeasuredDimension(
                (boxWidth + boxStrokeWidth * 2 + paddingLeft + paddingRight).toInt(),
                (boxHeight + boxStrokeWidth * 2 + paddingTop + paddingBottom).toInt()
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Must run before updatePath, which builds strokePath from the boxRect set here.
        updateBounds()
        updatePath()
    }

}
