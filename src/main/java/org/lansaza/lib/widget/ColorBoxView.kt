/*
 * Draws a horizontal strip of equal-width colored boxes, each with a label, inside a
 * rounded-corner clip, and can draw a stroke around the strip. Attribute values from init go
 * through the property setters, so each value is clamped and triggers a relayout or redraw as it
 * is set. onMeasure sizes the view from the widest label and the text size, and onSizeChanged then
 * builds the clip path and background from the measured size. onDraw reads colors, labels and the
 * hidden TextView's paint on every frame. setColors and setLabels replace the data and ask for
 * both layout and redraw.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.graphics.withClip
import androidx.core.graphics.withTranslation
import androidx.core.widget.TextViewCompat
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.pickContrastColor
import org.lansaza.lib.extensions.toArgbHex
import res.R
import kotlin.math.max
import kotlin.math.min

/**
 * Custom view that show a box filled with a list of colors.
 * It can be used as quick preview of a color list.
 * There is support to display text labels over the colors and to a standard checker background
 */
class ColorBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Never added to a layout; only its paint is used, styled by textAppearance, to measure and
     * draw the labels.
     */
    private val textView: TextView = TextView(context, attrs, defStyleAttr, defStyleRes)
    private val boxPaint = Paint()
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2.dpToPx()
    }
    /**
     * Rounded clip for the boxes, in padding-relative coordinates; it is rebuilt only in
     * onSizeChanged.
     */
    private val boxPath = Path()
    /**
     * onSizeChanged overwrites this with a new CheckerDrawable, so a value assigned here lasts
     * only until the next size change.
     */
    var boxBackground: Drawable? = null
    var colors: Array<Int> = arrayOf(Color.GREEN, Color.BLUE)
        private set
    private var labels: Array<String> = arrayOf()
    /**
     * init overwrites this initializer with the attribute value, which defaults to 0.
     */
    var boxCornerRadius: Float = 8.dpToPx()
        set(value) {
            field = value.coerceAtLeast(0f)
            requestLayout()
            invalidate()
        }

    private val boxHeight: Float
        get() = (measuredHeight - paddingTop - paddingBottom).toFloat()

    /**
     * Integer division before the conversion to float: an inner width of 100 px with 3 colors
     * gives 33 px per box, so 1 px on the right stays unfilled.
     */
    private val boxWidth: Float
        get() = ((measuredWidth - paddingLeft - paddingRight) / colors.size).toFloat()

    var textVerticalPadding: Float = 8.dpToPx()
        set(value) {
            field = value.coerceAtLeast(0f)
            requestLayout()
            invalidate()
        }

    var textHorizontalPadding: Float = 8.dpToPx()
        set(value) {
            field = value.coerceAtLeast(0f)
            requestLayout()
            invalidate()
        }

    var textGravity: Int = Gravity.CENTER
        set(value) {
            // Maps the XML enum value: 1 gives CENTER, 2 gives END, and anything else, including
            // the init default 0, gives START.
            field = when (value) {
                1 -> Gravity.CENTER
                2 -> Gravity.END
                else -> Gravity.START
            }
            invalidate()
        }

    var textAppearance: Int = android.R.style.TextAppearance_DeviceDefault
        set(value) {
            field = value
            // Restyles the hidden TextView's paint, which changes the text size that onMeasure and
            // onDraw use.
            TextViewCompat.setTextAppearance(textView, value)
            requestLayout()
            invalidate()
        }

    var textColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    var textColorInverse: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    private fun updateBackgroundBounds() {
        // The bounds cover only the filled boxes (box width times count), not the leftover pixels
        // from the integer division.
        boxBackground?.setBounds(0, 0, (boxWidth * colors.size).toInt(), boxHeight.toInt())
    }

    var boxMinWidth: Float = 24.dpToPx()
        set(value) {
            field = value.coerceAtLeast(0f)
            requestLayout()
            invalidate()
        }

    var boxMinHeight: Float = 24.dpToPx()
        set(value) {
            field = value.coerceAtLeast(0f)
            requestLayout()
            invalidate()
        }

    /**
     * Stroke width of the widget
     */
    var strokeWidth: Float
        get() = strokePaint.strokeWidth
        set(value) {
            strokePaint.strokeWidth = value
            requestLayout()
            invalidate()
        }

    /**
     * Color of the stroke
     */
    var strokeColor: Int
        get() = strokePaint.color
        set(value) {
            strokePaint.color = value
            invalidate()
        }

    init {
        // Each value is assigned through its setter, so the coercions apply and textAppearance
        // styles the paint before any measuring; the typed array must be recycled once read.
        context.obtainStyledAttributes(attrs, R.styleable.ColorBoxView, defStyleAttr, defStyleRes)
            .run {
                textGravity = getInt(R.styleable.ColorBoxView_colorBoxTextGravity, 0)
                boxCornerRadius = getDimension(R.styleable.ColorBoxView_colorBoxCornerRadius, 0f)
                textVerticalPadding = getDimension(R.styleable.ColorBoxView_colorBoxTextVerticalPadding, 0f)
                textHorizontalPadding = getDimension(R.styleable.ColorBoxView_colorBoxTextHorizontalPadding, 0f)
                textAppearance = getResourceId(
                    R.styleable.ColorBoxView_colorBoxTextAppearance,
                    android.R.style.TextAppearance_DeviceDefault
                )
                textColor = getColor(R.styleable.ColorBoxView_colorBoxTextColor, Color.WHITE)
                textColorInverse = getColor(R.styleable.ColorBoxView_colorBoxTextColorInverse, Color.BLACK)
                boxMinWidth = getDimension(R.styleable.ColorBoxView_colorBoxMinWidth, 24.dpToPx())
                boxMinHeight = getDimension(R.styleable.ColorBoxView_colorBoxMinHeight, 24.dpToPx())
                strokeWidth = getDimension(R.styleable.ColorBoxView_colorBoxStrokeWidth, 2.dpToPx())
                strokeColor = getColor(R.styleable.ColorBoxView_colorBoxStrokeColor, Color.WHITE)
                recycle()
            }
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the desired size (desired 120, limit 100 gives
     * 100), and UNSPECIFIED keeps the desired size.
     */
    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        var result = desiredSize
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = min(desiredSize, specSize)
        }
        return result
    }

    /**
     * Pairs labels with colors by index and uses the color's hex string where no label exists: 3
     * colors and labels ["a"] give ["a", hex2, hex3]. Extra labels are dropped.
     */
    private fun getTextEntries(): List<String> {
        var labelIndex = 0
        return colors.map {
            labels.getOrNull(labelIndex++) ?: it.toArgbHex()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // All drawing below uses coordinates relative to the padded content area, matching
        // boxPath.
        canvas.withTranslation(x = paddingLeft.toFloat(), y = paddingTop.toFloat()) {
            // Adding box path clip to get the rounded corners box
            withClip(boxPath) {
                // The background is drawn first so the box colors cover it.
                boxBackground?.draw(this)

                val width = boxWidth
                val height = boxHeight
                val textEntries = getTextEntries()
                colors.forEachIndexed { index, color ->
                    boxPaint.color = color
                    drawRect(
                        width * index,
                        0f,
                        width * (index + 1),
                        height,
                        boxPaint
                    )
                    val text = textEntries.getOrNull(index) ?: ""
                    textView.paint.apply {
                        // The text color is chosen by pickContrastColor from textColor and
                        // textColorInverse, based on the color of the box under the label.
                        setColor(color.pickContrastColor(textColor, textColorInverse))
                        val textWidth = measureText(text)
                        // For a 100 px box at index 1 with 40 px of text: CENTER gives 100 + 30 =
                        // 130; END with 8 px padding gives 100 + 52 = 152; START gives 108.
                        val x =
                            width * index + when (textGravity) {
                                Gravity.CENTER -> (width - textWidth) / 2f
                                Gravity.END -> (width - textWidth) - textHorizontalPadding
                                else -> textHorizontalPadding
                            }
                        // Centers the glyphs vertically around the box's middle: with height 100,
                        // ascent −30 and descent 8, the baseline is 50 − (−22 / 2) = 61.
                        val y = (height / 2) - (descent() + ascent()) / 2f

                        drawText(text, x, y, textView.paint)
                    }
                }
            }
            // Draw box stroke if needed
            if (strokePaint.strokeWidth > 0f) {
                // Drawn after the clip is restored, so the stroke is not cut off; a stroke is
                // centered on the rectangle's edge.
                drawRoundRect(
                    0f,
                    0f,
                    colors.size * boxWidth,
                    boxHeight,
                    boxCornerRadius,
                    boxCornerRadius,
                    strokePaint
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Every box is given the width of the widest label: label width 40, padding 8, 2 colors,
        // stroke 2 and no view padding give (40 + 16) × 2 + 4 = 116, unless boxMinWidth is larger.
        val labelsWidth =
            getTextEntries().map { textView.paint.measureText(it) }.maxOrNull() ?: 0f
        val desiredWidth =
            max(
                boxMinWidth,
                paddingLeft +
                        paddingRight +
                        (labelsWidth + (textHorizontalPadding * 2)) * colors.size + (strokeWidth * 2)
            ).toInt()

        // One line of text at the paint's text size, plus vertical padding on both sides, plus the
        // stroke on top and bottom; the result is raised to boxMinHeight if it is smaller.
        val desiredHeight =
            max(
                boxMinHeight,
                paddingTop +
                        paddingBottom +
                        (textView.paint.textSize + (textVerticalPadding * 2)) + (strokeWidth * 2)
            ).toInt()

        val measuredWidth = measureDimension(desiredWidth, widthMeasureSpec)
        val measuredHeight = measureDimension(desiredHeight, heightMeasureSpec)

        // Overrides the size that super.onMeasure set earlier.
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Uses boxWidth and boxHeight, which read the measured size, so the path spans the filled
        // boxes at the current corner radius.
        boxPath.apply {
            reset()
            addRoundRect(
                0f,
                0f,
                boxWidth * colors.size,
                boxHeight,
                boxCornerRadius,
                boxCornerRadius,
                Path.Direction.CW
            )
        }

        boxBackground = CheckerDrawable().apply {
            // These full-view bounds are narrowed right away by updateBackgroundBounds to the
            // filled box area.
            setBounds(0, 0, measuredWidth, measuredHeight)
        }
        updateBackgroundBounds()
    }

    /**
     * Set the current colors
     */
    fun setColors(vararg newColors: Int) {
        // The vararg ints are boxed into the Array<Int> that colors holds; the layout is requested
        // again because the desired width depends on the number of colors.
        this.colors = newColors.toTypedArray()
        requestLayout()
        invalidate()
    }

    /**
     * Set the current labels drawn on the color boxes
     */
    fun setLabels(vararg newLabels: String) {
        // Converts the vararg array to an Array<String>; labels that reach past the color count
        // are never shown.
        this.labels = newLabels.toList().toTypedArray()
        requestLayout()
        invalidate()
    }
}
