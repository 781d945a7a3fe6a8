package org.lansaza.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import colorpicker.R
import kotlin.annotation.AnnotationRetention
import kotlin.math.max
import org.lansaza.lib.extensions.dpToPx

/**
 * A view for selecting a single color from a horizontal color slider.
 *
 * <p>
 * This view displays a horizontal slider with either a rainbow color spectrum or
 * two colors at either end that are mixed in the middle. You can select which mode by
 * calling [.setColorMode] with [.MODE_HUE] or [.MODE_GRADIENT] respectively.
 * In [.MODE_GRADIENT] mode you can set the start and end colors using
 * [.setStartColor] and [.setEndColor] respectively.
</p> *
 *
 * <p>
 * The colors can be set from XML by using `app:sliderStartColor` and
 * `app:sliderEndColor` attributes.
</p> *
 */
class ColorSliderView : View {

    /**
     * Rounded outline of the track, rebuilt in updateBounds. drawTrack clips both the checker
     * background and the gradient to it, which gives the fill its rounded corners.
     */
    private val clipPath = Path()
    private val trackPaint: Paint

    /** The stroke paint, used to draw the outline of the slider track.  */
    private val strokePaint: Paint

    /** The handle color paint, used to draw the slider handle.  */
    private val handlePaint: Paint

    /**
     * Track bounds in view coordinates. The gradient endpoints and the touch-to-position mapping
     * both read it, so it is only meaningful after the first size change.
     */
    private val trackRect = RectF()

    /** The stroke size of the slider track.  */
    private var _sliderStrokeSize: Float = 0.toFloat()

    /** Size of the slider track.  */
    private var _sliderSize: Float = 0.toFloat()

    /** Slider handle width.  */
    private var _sliderHandleWidth: Float = 0.toFloat()

    /** Slider handle height.  */
    private var _sliderHandleHeight: Float = 0.toFloat()

    /** Slider handle color.  */
    private var _sliderHandleColor: ColorStateList

    /** Slider current state.  */
    private var stateSet: IntArray

    /** The current position of the slider, in the range of 0-1.  */
    private var _sliderPosition: Float = 0.toFloat()

    /** If the user is currently updating the slider position.  */
    private var touched: Boolean = false

    /** Corner radius of the slider track.  */
    private var cornerRadius: Float = 0f

    /**
     * Null until the first onSizeChanged; drawTrack skips it until then.
     */
    private var backgroundDrawable: Drawable? = null

    /** The mode of the slider.  */
    private var _colorMode: Int = 0

    /** The start and end colors for [.MODE_GRADIENT].  */
    private var _startColor: Int = 0
    private var _endColor: Int = 0

    /** Sets and gets the position change callback.  */
    var positionChangedCallback: ((position: Float) -> Unit)? = null

    /**
     * Returns the stroke size of the slider track.
     * @return the stroke size of the slider track.
     * @attr ref R.styleable#ColorSliderView_sliderStrokeSize
     */
    /**
     * Sets the stroke size of the slider track.
     *
     * @param _sliderStrokeSize the stroke size of the slider track.
     * @attr ref R.styleable#ColorSliderView_sliderStrokeSize
     */
    var sliderStrokeSize: Float
        get() = _sliderStrokeSize
        set(_sliderStrokeSize) {
            // Never negative. onMeasure adds it twice to the track height.
            this._sliderStrokeSize = Math.max(0f, _sliderStrokeSize)
            requestLayout()
            invalidate()
        }

    /**
     * Returns the thickness of the slider track.
     *
     * @return the thickness of the slider track.
     * @attr ref R.styleable#ColorSliderView_sliderSize
     */
    /**
     * Sets the size of the slider.
     *
     * @param _sliderSize size of the slider.
     * @attr ref R.styleable#ColorSliderView_sliderSize
     */
    var sliderSize: Float
        get() = _sliderSize
        set(_sliderSize) {
            this._sliderSize = Math.max(1f, _sliderSize)
            requestLayout()
            invalidate()
        }

    /**
     * Returns the corner radius of the slider track.
     *
     * @return the corner radius of the slider track.
     * @attr ref R.styleable#ColorSliderView_sliderCornerRadius
     */
    /**
     * Sets the corner radius of the slider track.
     *
     * @param _sliderCornerRadius corner radius of the slider track.
     * @attr ref R.styleable#ColorSliderView_sliderCornerRadius
     */
    var sliderCornerRadius: Float
        get() = cornerRadius
        set(_sliderCornerRadius) {
            this.cornerRadius = Math.max(0f, _sliderCornerRadius)
            invalidate()
        }

    /**
     * Returns the width of the slider handle.
     *
     * @return the width of the slider handle.
     * @attr ref R.styleable#ColorSliderView_sliderHandleWidth
     */
    /**
     * Sets the width of the slider handle.
     *
     * @param _sliderHandleWidth the width of the slider handle.
     * @attr ref R.styleable#ColorSliderView_sliderHandleWidth
     */
    var sliderHandleWidth: Float
        get() = _sliderHandleWidth
        set(_sliderHandleWidth) {
            // No requestLayout here, because the handle width does not enter onMeasure.
            this._sliderHandleWidth = Math.max(1f, _sliderHandleWidth)
            invalidate()
        }

    /**
     * Returns the height of the slider handle.
     *
     * @return the height of the slider handle.
     * @attr ref R.styleable#ColorSliderView_sliderHandleHeight
     */
    /**
     * Sets the height of the slider handle.
     *
     * @param _sliderHandleHeight the height of the slider handle.
     * @attr ref R.styleable#ColorSliderView_sliderHandleHeight
     */
    var sliderHandleHeight: Float
        get() = _sliderHandleHeight
        set(_sliderHandleHeight) {
            this._sliderHandleHeight = Math.max(1f, _sliderHandleHeight)
            requestLayout()
            invalidate()
        }

    /**
     * Returns the corner radius of the slider handle.
     *
     * @return the corner radius of the slider handle.
     * @attr ref R.styleable#ColorSliderView_sliderHandleCornerRadius
     */
    /**
     * Sets the corner radius of the slider handle.
     *
     * @param _sliderHandleCornerRadius corner radius of the slider handle.
     * @attr ref R.styleable#ColorSliderView_sliderHandleCornerRadius
     */
    var sliderHandleCornerRadius: Float
        get() = handlePaint.strokeWidth
        set(_sliderHandleCornerRadius) {
            // The radius is kept in handlePaint.strokeWidth. handlePaint keeps the default fill
            // style, so this value only takes effect as the corner radius in drawHandle.
            handlePaint.strokeWidth = Math.max(0f, _sliderHandleCornerRadius)
            requestLayout()
            invalidate()
        }

    /**
     * Returns the handle color.
     *
     * @return the handle color.
     * @attr ref R.styleable#ColorSliderView_sliderHandleColor
     */
    /**
     * Sets the handle color.
     *
     * @param _sliderHandleColor the handle color
     * @attr ref R.styleable#ColorSliderView_sliderHandleColor
     */
    var sliderHandleColor: ColorStateList
        get() = _sliderHandleColor
        set(_sliderHandleColor) {
            this._sliderHandleColor = _sliderHandleColor
            invalidate()
        }

    /**
     * Returns the current position of the hue selector on the hue spectrum.
     *
     * @return the current position of the hue selector on the hue spectrum.
     * @attr ref R.styleable#ColorSliderView_sliderPosition
     * @see .setSliderPosition
     */
    /**
     * Sets the position of the hue handle.
     *
     * @param _sliderPosition position of the hue handle, in a range of 0-1.
     * @see .getSliderPosition
     * @attr ref R.styleable#ColorSliderView_sliderPosition
     */
    var sliderPosition: Float
        get() = _sliderPosition
        set(_sliderPosition) {
            // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0. Setting it does not fire
            // positionChangedCallback; only touch input does.
            this._sliderPosition = Math.min(1f, Math.max(0f, _sliderPosition))
            invalidate()
        }

    /**
     * Returns the stroke color of the slider track.
     *
     * @return the stroke color of the slider track.
     * @attr ref R.styleable#ColorSliderView_sliderStrokeColor
     */
    /**
     * Sets the stroke color of the slider track.
     *
     * @param sliderStrokeColor the stroke color of the slider track.
     * @attr ref R.styleable#ColorSliderView_sliderStrokeColor
     */
    var sliderStrokeColor: Int
        get() = strokePaint.color
        set(sliderStrokeColor) {
            strokePaint.color = sliderStrokeColor
            invalidate()
        }

    /**
     * Returns the thickness of the stroke of the slider track.
     *
     * @return the thickness of the stroke of the slider track.
     * @attr ref R.styleable#ColorSliderView_sliderStrokeWidth
     */
    /**
     * Sets the thickness of the stroke of the slider track.
     *
     * @param sliderStrokeWidth thickness of the stroke of the slider track.
     * @attr ref R.styleable#ColorSliderView_sliderStrokeWidth
     */
    var sliderStrokeWidth: Float
        get() = strokePaint.strokeWidth
        set(sliderStrokeWidth) {
            // Unlike the other sizes, this value is not clamped.
            strokePaint.strokeWidth = sliderStrokeWidth
            requestLayout()
            invalidate()
        }

    /**
     * Returns the color of the start of the slider in [.MODE_GRADIENT].
     * It can also be set from XML with the `sliderStartColor` attribute.
     * @return the color of the start of the slider in [.MODE_GRADIENT].
     * @see .setStartColor
     * @see .setEndColor
     */
    /**
     * Sets the color of the start of the slider in [.MODE_GRADIENT].
     * @param startColor the color of the start of the slider in [.MODE_GRADIENT].
     * @see .getStartColor
     */
    var startColor: Int
        get() = _startColor
        set(startColor) {
            this._startColor = startColor
            // The shader spans trackRect. Before the first layout the rect is empty, so
            // updateBounds rebuilds the shader once the size is known.
            updateShader()
            invalidate()
        }

    /**
     * Returns the color of the end of the slider in [.MODE_GRADIENT].
     * It can also be set from XML with the `sliderEndColor` attribute.
     * @return the color of the end of the slider in [.MODE_GRADIENT].
     * @see .setEndColor
     * @see .setStartColor
     */
    /**
     * Sets the color of the end of the slider in [.MODE_GRADIENT].
     * @param endColor the color of the end of the slider in [.MODE_GRADIENT].
     * @see .getEndColor
     * @see .setStartColor
     */
    var endColor: Int
        get() = _endColor
        set(endColor) {
            this._endColor = endColor
            updateShader()
            invalidate()
        }

    /**
     * Return the color mode of the slider, either [.MODE_GRADIENT] or
     * [.MODE_HUE]. The default mode is [.MODE_GRADIENT]
     *
     * @return the color mode of the slider.
     * @see .setColorMode
     * @see .MODE_GRADIENT
     *
     * @see .MODE_HUE
     */
    /**
     * Sets the mode to use for this view. It can be either [.MODE_GRADIENT] or
     * [.MODE_HUE]. The default mode is [.MODE_GRADIENT].
     * @param colorMode one of [.MODE_HUE] or [.MODE_GRADIENT].
     * @see .getColorMode
     */
    @SourceRetained
    var colorMode: Int
        get() = _colorMode
        set(colorMode) {
            // Any value other than MODE_GRADIENT selects the hue spectrum in updateShader.
            this._colorMode = colorMode
            updateShader()
            invalidate()
        }

    /**
     * Construct a new [ColorSliderView].
     *
     * @param context from view.
     * @param attrs from view.
     * @param defStyleAttr from view.
     * @param defStyleRes from view.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Every field set before the attribute reads is overwritten by them, and their fallbacks
        // differ from these values. For example, the slider size starts at 30dp and falls back to
        // 12dp.
        this.trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        this.strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaint.color = Color.WHITE
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 1.dpToPx()

        this.handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

        this._sliderStrokeSize = 4.dpToPx()
        this._sliderSize = 30.dpToPx()
        this.cornerRadius = 8.dpToPx()
        this._sliderHandleWidth = 8.dpToPx()
        this._sliderHandleHeight = 40.dpToPx()
        this._sliderHandleColor = ColorStateList.valueOf(Color.WHITE)
        this._endColor = -16711681
        this._sliderPosition = 1.0f
        this.stateSet = intArrayOf()

        // Drawing, including the clipPath on the track, runs in a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val attributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.ColorSliderView,
                defStyleAttr,
                defStyleRes
        )
        sliderStrokeSize = attributes.getDimension(R.styleable.ColorSliderView_sliderStrokeSize, 1.dpToPx())
        sliderSize = attributes.getDimension(R.styleable.ColorSliderView_sliderSize, 12.dpToPx())
        sliderCornerRadius = attributes.getDimension(R.styleable.ColorSliderView_sliderCornerRadius, 4.dpToPx())
        sliderHandleWidth = attributes.getDimension(R.styleable.ColorSliderView_sliderHandleWidth, 12.dpToPx())
        sliderHandleHeight = attributes.getDimension(R.styleable.ColorSliderView_sliderHandleHeight, 24.dpToPx())
        sliderHandleCornerRadius = attributes.getDimension(R.styleable.ColorSliderView_sliderHandleCornerRadius, 4.dpToPx())
        sliderHandleColor = attributes.getColorStateList(R.styleable.ColorSliderView_sliderHandleColor)
                ?: ColorStateList.valueOf(Color.WHITE)
        sliderStrokeColor = attributes.getColor(R.styleable.ColorSliderView_sliderStrokeColor, -0x1)
        sliderStrokeWidth = attributes.getDimension(R.styleable.ColorSliderView_sliderStrokeWidth, 1.dpToPx())
        startColor = attributes.getColor(R.styleable.ColorSliderView_sliderStartColor, Color.TRANSPARENT)
        endColor = attributes.getColor(R.styleable.ColorSliderView_sliderEndColor, -16711681)
        // The attribute is read as an integer, so after clamping it can only be 0 or 1. The
        // fallback 0 puts the handle at the start and replaces the 1.0 set above.
        sliderPosition = attributes.getInt(R.styleable.ColorSliderView_sliderPosition, 0).toFloat()
        // The mode is applied last, so the shader it builds uses the final start and end colors.
        colorMode = attributes.getInt(R.styleable.ColorSliderView_sliderColorMode, MODE_GRADIENT)
        attributes.recycle()
    }

    /**
     * Every event is consumed, so the slider keeps receiving the whole gesture even when the
     * position does not change.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (MotionEvent.ACTION_DOWN == event.action) {
            touched = true
            // The pressed state selects the matching color from the handle ColorStateList in
            // drawHandle.
            stateSet = intArrayOf(android.R.attr.state_pressed)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            touched = false
            stateSet = intArrayOf()
        }

        if (touched &&
                (event.action == MotionEvent.ACTION_MOVE ||
                        event.action == MotionEvent.ACTION_SCROLL ||
                        event.action == MotionEvent.ACTION_DOWN)) {
            // Maps x across the track width onto 0..1. For example, with a 200px track and x 50px
            // past the left padding: 50 * (1 / 200) = 0.25.
            val step = 1f / trackRect.width()
            val x = event.x - paddingLeft
            val value = (step * x).coerceIn(0f, 1f)
            // The callback fires only on a real change and receives the already-clamped value.
            if (value != sliderPosition) {
                sliderPosition = value
                positionChangedCallback?.invoke(sliderPosition)
            }
        }
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The first time this runs, backgroundDrawable is still null, so only the new drawable
        // created next exists afterwards.
        updateBounds()
        // The checker covers the whole view. drawTrack clips it to the rounded track.
        backgroundDrawable = CheckerDrawable().apply {
            setBounds(0, 0, w, h)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Tall enough for whichever is larger, the handle or the track plus a stroke on each side.
        // With the XML fallbacks: max(24dp, 12dp + 2 * 1dp) = 24dp, plus vertical padding.
        val height = max(_sliderHandleHeight, _sliderSize + _sliderStrokeSize * 2)
        setMeasuredDimension(
                widthMeasureSpec,
                (height + paddingTop + paddingBottom).toInt()
        )
    }

    override fun onDraw(canvas: Canvas) {
        drawTrack(canvas)
        drawHandle(canvas)
    }

    /**
     * The checker is drawn under the gradient so translucent colors show it through. The clip is
     * restored before the outline so the stroke is not cut in half at the edge.
     */
    private fun drawTrack(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clipPath)
        backgroundDrawable?.draw(canvas)
        canvas.drawRect(trackRect, trackPaint)
        canvas.restore()
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, strokePaint)
    }

    /**
     * The handle is centered vertically in the view. Horizontally it sits at the left padding plus
     * the position's share of the track width, so position 0.5 on a 200px track lands 100px in.
     */
    private fun drawHandle(canvas: Canvas) {
        canvas.save()
        // Falls back to the default color when the list has no entry for the current state.
        handlePaint.color = _sliderHandleColor.getColorForState(stateSet, _sliderHandleColor.defaultColor)
        canvas.translate(paddingLeft.toFloat(), measuredHeight / 2f)
        canvas.translate(trackRect.width() * _sliderPosition, 0f)
        canvas.drawRoundRect(
                -_sliderHandleWidth / 2f,
                -_sliderHandleHeight / 2f,
                _sliderHandleWidth / 2f,
                _sliderHandleHeight / 2f,
                sliderHandleCornerRadius,
                sliderHandleCornerRadius,
                handlePaint
        )
        canvas.restore()
    }

    private fun updateShader() {
        // A horizontal gradient from the track's left edge to its right edge. CLAMP repeats the
        // end colors outside that span.
        trackPaint.shader = if (colorMode == MODE_GRADIENT) {
            LinearGradient(
                    trackRect.left,
                    trackRect.centerY(),
                    trackRect.right,
                    trackRect.centerY(),
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP
            )
        } else {
            // With null positions, the 361 hue colors are spread evenly across the track.
            LinearGradient(
                    trackRect.left,
                    trackRect.centerY(),
                    trackRect.right,
                    trackRect.centerY(),
                    HUE_COLORS_MAP,
                    null,
                    Shader.TileMode.CLAMP
            )
        }
    }

    /**
     * Must run before updateShader, which takes its gradient endpoints from trackRect. The track
     * is _sliderSize tall and centered vertically on the same line as the handle.
     */
    private fun updateBounds() {
        trackRect.set(
                paddingLeft.toFloat(),
                measuredHeight / 2f - _sliderSize / 2f,
                measuredWidth - paddingRight.toFloat(),
                measuredHeight / 2f + _sliderSize / 2f
        )
        clipPath.reset()
        clipPath.addRoundRect(trackRect, cornerRadius, cornerRadius, Path.Direction.CW)
        backgroundDrawable?.let {
            it.setBounds(
                    trackRect.left.toInt(),
                    trackRect.top.toInt(),
                    trackRect.right.toInt(),
                    trackRect.bottom.toInt()
            )
        }
        updateShader()
    }

    companion object {

        /** Value which represents the mode [.MODE_GRADIENT]  */
        const val MODE_GRADIENT = 0

        /** Value which represents the mode [.MODE_HUE]  */
        const val MODE_HUE = 1

        /**
         * A set of colors that spans the hue spectrum (a rainbow of colors).
         */
        private val HUE_COLORS_MAP: IntArray by lazy {
            // Full saturation and full value, so only the hue changes.
            val f = floatArrayOf(0f, 1f, 1f)
            // Hues 0 through 360 inclusive, which gives 361 entries. The first and last entries
            // are the same color, so both ends of the track match.
            val out = IntArray(361)
            for (i in 0..360) {
                f[0] = i.toFloat()
                out[i] = Color.HSVToColor(f)
            }
            out
        }

        /**
         * Kept in source only; it does not reach compiled classes.
         */
        @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
        annotation class SourceRetained
    }

}
