/*
 * Draws a saturation/value square for the hue of currentColor and lets touch gestures pick
 * saturation and value from the touched position. The fill is a gradient shader that must be
 * rebuilt whenever the box rectangle, corner radius or hue changes; setting currentColor and
 * updateBoxRect both do this. On each touch, the position becomes a clamped saturation and value
 * and moves the indicator circle. The new color is then assigned through currentColor's setter,
 * which refreshes the shader and redraws, and the callback is called last.
 */
package org.lansaza.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import org.lansaza.lib.extensions.HsvColor
import org.lansaza.lib.extensions.hsvFromArgb
import org.lansaza.lib.extensions.dpToPx
import res.R

/**
 * Custom view that displays a Saturation/Value box used to manipulate and select a color.
 * Allows also to customize the look of the point that indicates the current selected color
 */
class ColorPickerSVBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }
    /**
     * Fills the indicator circle with the current color; the currentColor setter keeps it in sync.
     */
    private val currentColorPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2.dpToPx()
        color = Color.WHITE
    }
    private val boxRect: RectF = RectF()
    /**
     * Set only in updateColorFromTouch, so the indicator stays an empty rectangle until the first
     * touch, and assigning currentColor in code does not move it.
     */
    private val pointRect: RectF = RectF()

    /**
     * Set/get the current color
     */
    var currentColor: HsvColor = hsvFromArgb(Color.CYAN)
        set(value) {
            field = value
            // The gradient uses only the hue, but it is rebuilt on every assignment, including
            // touch updates that change only saturation and value.
            currentColorPaint.color = value.toArgb()
            updateShader()
            invalidate()
        }

    /**
     * Set/get the width of the color point
     */
    var colorPointWidth: Float = 10.dpToPx()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Get/set the corner radius of the box
     */
    var boxCornerRadius: Float = 0f
        set(value) {
            field = value
            updateBoxRect()
            updateShader()
            invalidate()
        }

    /**
     * Get/Set the callback that will be called when the user picks a color
     * with a touch gesture.
     */
    var colorChangedCallback: ((HsvColor) -> Unit)? = null

    /**
     * Get/set the color of the stroke that surrounds the current color point
     */
    var colorPointStrokeColor: Int
        get() = strokePaint.color
        set(value) {
            strokePaint.color = value
            invalidate()
        }

    /**
     * Get/set the width of the stroke that surrounds the current color point
     */
    var colorPointStrokeWidth: Float
    get() = strokePaint.strokeWidth
    set(value) {
        strokePaint.strokeWidth = value
        invalidate()
    }

    init {
        // The view is drawn in a software layer, so the composed gradient shader is drawn by the
        // software pipeline.
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        context.obtainStyledAttributes(attrs, R.styleable.ColorPickerSVBoxView, defStyleAttr, defStyleRes)
            .run {
                // Setting the corner radius runs updateBoxRect before measuring, when the measured
                // size is still 0; onSizeChanged recomputes the rectangle later.
                boxCornerRadius = getDimension(R.styleable.ColorPickerSVBoxView_colorPickerCornerRadius, 10.dpToPx())
                colorPointStrokeColor = getColor(R.styleable.ColorPickerSVBoxView_colorPickerPointStrokeColor, Color.WHITE)
                colorPointStrokeWidth = getDimension(R.styleable.ColorPickerSVBoxView_colorPickerPointStrokeWidth, 2.dpToPx())
                colorPointWidth = getDimension(R.styleable.ColorPickerSVBoxView_colorPickerPointSize, 10.dpToPx())
                currentColor = hsvFromArgb(
                    getColor(
                        R.styleable.ColorPickerSVBoxView_colorPickerColor,
                        Color.CYAN
                    )
                )
                recycle()
            }
    }

    private fun updateShader() {
        val sidePadding = boxCornerRadius * 2
        // Multiplies a top-to-bottom white-to-black gradient by a left-to-right gradient from
        // white to the hue at full saturation and value. The result is white at the top left, the
        // pure hue at the top right and black along the bottom. For a box spanning 0 to 200 with
        // radius 10, each gradient runs from 10 to 180 and is clamped outside that range.
        val sv = ComposeShader(
            LinearGradient(
                0f,
                boxRect.top + boxCornerRadius,
                0f,
                boxRect.bottom - sidePadding,
                Color.WHITE,
                Color.BLACK,
                Shader.TileMode.CLAMP
            ),
            LinearGradient(
                boxRect.left + boxCornerRadius,
                0f,
                boxRect.right - sidePadding,
                0f,
                Color.WHITE,
                currentColor.copy(saturation = 1f, value = 1f).toArgb(),
                Shader.TileMode.CLAMP
            ),
            PorterDuff.Mode.MULTIPLY
        )
        fillPaint.shader = sv
    }

    private fun updateBoxRect() {
        // The content area inside the padding, taken from the measured size.
        boxRect.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (measuredWidth - paddingRight).toFloat(),
            (measuredHeight - paddingBottom).toFloat()
        )
        updateShader()
    }

    private fun updateColorFromTouch(x: Float, y: Float) {
        // Position is divided by the box size and clamped to [0, 1]: with paddingLeft 0 and width
        // 200, x = 50 gives s = 0.25; with height 100, y = 25 gives v = 0.75.
        val s = (1f / boxRect.width() * (x - paddingLeft)).coerceIn(0f, 1f)

        // invert range [0,1] to [1,0] since Value is calculated from "bottom" to "up"
        // (the point of the coordinate on the y axis are from "up" to "bottom")
        val v = 1f - (1f / boxRect.height() * (y - paddingTop)).coerceIn(0f, 1f)

        // The indicator stays inside the box even when the finger moves outside it, which matches
        // the clamped s and v.
        val pointX = x.coerceIn(paddingLeft.toFloat(), boxRect.width() + paddingLeft)
        val pointY = y.coerceIn(paddingTop.toFloat(), boxRect.height() + paddingTop)

        pointRect.set(
            pointX - (colorPointWidth) / 2,
            pointY - (colorPointWidth) / 2,
            pointX + (colorPointWidth) / 2,
            pointY + (colorPointWidth) / 2
        )

        // Keeps the hue and goes through the setter, so the paint, shader and redraw all follow.
        currentColor = currentColor.copy(saturation = s, value = v)

        // The callback is called only from touch input, after the new color is stored.
        colorChangedCallback?.invoke(currentColor)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The indicator fill and then its stroke are drawn over the box.
        canvas.drawRoundRect(boxRect, boxCornerRadius, boxCornerRadius, fillPaint)
        canvas.drawOval(pointRect, currentColorPaint)
        canvas.drawOval(pointRect, strokePaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBoxRect()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch event is consumed, because the method returns true. Only DOWN, MOVE and
        // SCROLL change the color; UP and CANCEL leave it unchanged.
        requestFocus()
        if (event.action == MotionEvent.ACTION_MOVE ||
            event.action == MotionEvent.ACTION_SCROLL ||
            event.action == MotionEvent.ACTION_DOWN
        ) {
            updateColorFromTouch(event.x, event.y)
        }
        return true
    }
}
