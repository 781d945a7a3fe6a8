/*
 * A horizontal drag control: the user pulls a center bar sideways, and while it is held off center
 * the view repeatedly reports a direction of 1 or -1 through onSlideCallback. onTouchEvent hands
 * events to a GestureDetector, whose onDown, onScroll and onSingleTapUp callbacks set the bar's
 * offset and the repeat delay. performSlide fires the callback and reposts slideRunnable on a
 * Handler to repeat it. Lifting or cancelling the touch clears the offset and the delay. onDraw
 * draws the shifted bar with tick marks that fade outward on both sides.
 */
package org.lansaza.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.toColorInt
import kotlin.math.abs
import kotlin.math.roundToInt
import org.lansaza.lib.extensions.blendWith
import org.lansaza.lib.extensions.dpToPx
import resources.R

class ElasticSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    View(context, attrs, defStyleAttr, defStyleRes), GestureDetector.OnGestureListener {

    private var paint: Paint = Paint()
    private val handler = Handler()
    /**
     * Repeat interval for the callback; 0 means no repeating, since performSlide only reschedules
     * when this is positive or a direction is passed.
     */
    private var slideDelayMillis: Long = 0
    /**
     * Runs performSlide with no direction, so each repeat takes its sign from the current
     * centerOffset.
     */
    private val slideRunnable = Runnable { performSlide() }
    /**
     * slideStepMillisStart is the delay at the smallest nonzero step count, and slideStepMillisEnd
     * is the delay at MAX_STEPS.
     */
    var slideStepMillisStart = 1000L
    var slideStepMillisEnd = 100L
    @ColorInt
    private var centerColor: Int = Color.RED
    @ColorInt
    private var stepStartColor: Int = "#AAFFFFFF".toColorInt()
    @ColorInt
    private var stepEndColor: Int = "#11FFFFFF".toColorInt()
    private var stepStrokeSize: Int = 1.dpToPx().toInt()
    private var centerStrokeSize = 2.dpToPx().toInt()
    private var cornerRadius: Float = 1.dpToPx()
    private var stepDistance: Int = 8.dpToPx().toInt()
    private val gestureDetector by lazy { GestureDetector(context, this) }
    var onSlideCallback: ((Int, ElasticSliderView) -> Unit)? = null
    /**
     * The setter invalidates, so every drag update redraws the bar and ticks at the new offset.
     */
    private var centerOffset: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Non-null from onDown until the touch ends; onDraw doubles the center stroke while it is set.
     */
    private var lastMotionEventX: Float? = null
        set(value) {
            field = value
            invalidate()
        }

    fun getCenterColor(): Int {
        return centerColor
    }

    fun getStepStartColor(): Int {
        return stepStartColor
    }

    fun getStepEndColor(): Int {
        return stepEndColor
    }

    fun getCenterStrokeSize(): Int {
        return centerStrokeSize
    }

    fun getStepStrokeSize(): Int {
        return stepStrokeSize
    }

    fun getCornerRadius(): Float {
        return cornerRadius
    }

    fun getStepDistance(): Int {
        return stepDistance
    }

    fun setCenterColor(color: Int) {
        this.centerColor = color
    }

    fun setStepStartColor(color: Int) {
        this.stepStartColor = color
    }

    fun setStepEndColor(color: Int) {
        this.stepEndColor = color
    }

    fun setCenterStrokeSize(size: Int) {
        this.centerStrokeSize = size
    }

    fun setStepStrokeSize(size: Int) {
        this.stepStrokeSize = size
    }

    fun setCornerRadius(radius: Float) {
        this.cornerRadius = radius
    }

    fun setStepDistance(distance: Int) {
        this.stepDistance = distance
    }

    /**
     * Runs after the field initializers, so the fallback values given here replace those defaults.
     */
    init {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.ElasticSliderView,
            defStyleAttr,
            defStyleRes
        )
        setCenterColor(array.getColor(R.styleable.ElasticSliderView_elasticSlidePrimaryColor, Color.RED))
        setStepStartColor(
            array.getColor(
                R.styleable.ElasticSliderView_elasticSlideStepStartColor,
                "#99FFFFFF".toColorInt()
            )
        )
        setStepEndColor(
            array.getColor(
                R.styleable.ElasticSliderView_elasticSlideStepEndColor,
                "#00FFFFFF".toColorInt()
            )
        )
        setCornerRadius(array.getDimension(R.styleable.ElasticSliderView_elasticSlideCornerRadius, 0f))
        setCenterStrokeSize(
            array.getDimensionPixelSize(
                R.styleable.ElasticSliderView_elasticSlideCenterStrokeSize,
                8.dpToPx().toInt()
            )
        )
        setStepStrokeSize(
            array.getDimensionPixelSize(
                R.styleable.ElasticSliderView_elasticSlideStepStrokeSize,
                2.dpToPx().toInt()
            )
        )
        setStepDistance(
            array.getDimensionPixelSize(
                R.styleable.ElasticSliderView_elasticSlideStepDistance,
                8.dpToPx().toInt()
            )
        )
        array.recycle()
    }

    fun reset() {

    }

    /**
     * Notifies the slide callback and reschedules itself while a slide delay is active;
     * without an explicit direction the current drag side is used.
     */
    private fun performSlide(direction: Int? = null) {
        // Clearing any pending run first keeps at most one repeat queued.
        handler.removeCallbacks(slideRunnable)
        if (slideDelayMillis > 0 || direction != null) {
            onSlideCallback?.invoke(
                direction ?: (if (centerOffset > 0) 1 else -1),
                this
            )
            // After a tap with no drag the delay is 0, so the runnable runs soon, finds no delay
            // and no direction, and stops; a tap therefore gives one callback.
            handler.postDelayed(slideRunnable, slideDelayMillis)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(centerOffset, 0f)
        paint.color = centerColor
        // A thicker bar shows that it is being touched.
        val strokeSize = if (lastMotionEventX != null) centerStrokeSize * 2 else centerStrokeSize
        canvas.drawRoundRect(
            centerX - strokeSize / 2f,
            paddingTop.toFloat(),
            centerX + strokeSize / 2f,
            measuredHeight.toFloat() - paddingBottom,
            cornerRadius,
            cornerRadius,
            paint
        )
        // Example: width 400 with no padding and a center stroke of 8 gives a range of (400 - 16)
        // / 2 = 192 and a stepWidth of 16, so steps = 384 / 16 = 24 and tick pairs 1..23 are
        // drawn.
        val steps = (centerMoveRange * 2 / (stepWidth)).toInt()
        for (i in 1 until steps) {
            // t falls from 1 - 1/(steps - 1) at the innermost pair to 0 at the outermost pair;
            // with steps of 1 or less the loop is empty, so there is no division by zero.
            val t = (1f - 1f / (steps - 1) * i).coerceIn(0f, 1f)
            paint.color = stepStartColor.blendWith(
                stepEndColor,
                t
            )
            // Ticks are drawn after the translate, so they move with the bar.
            canvas.drawRect(
                centerX - stepWidth * i - stepStrokeSize / 2f,
                paddingTop.toFloat(),
                centerX - stepWidth * i + stepStrokeSize / 2f,
                measuredHeight.toFloat() - paddingBottom,
                paint
            )
            canvas.drawRect(
                centerX + stepWidth * i - stepStrokeSize / 2f,
                paddingTop.toFloat(),
                centerX + stepWidth * i + stepStrokeSize / 2f,
                measuredHeight.toFloat() - paddingBottom,
                paint
            )
        }
        canvas.restore()
    }

    /**
     * The largest offset the bar may be dragged: half the content width minus twice the center
     * stroke.
     */
    private val centerMoveRange
        get() = ((measuredWidth - paddingLeft - paddingRight - centerStrokeSize * 2f) / 2f)

    private val centerX get() = measuredWidth / 2f

    /**
     * Spacing between neighbouring tick marks, and also the tap distance from center that counts
     * as a slide.
     */
    private val stepWidth get() = centerStrokeSize + stepDistance

    /**
     * Returning true lets the detector keep sending scroll and tap events for this gesture.
     */
    override fun onDown(e: MotionEvent): Boolean {
        lastMotionEventX = e.x
        return true
    }

    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // Taps within one stepWidth of the center are ignored; taps beyond it send a single
        // callback toward the tapped side.
        if (abs(e.x - measuredWidth / 2f) > stepWidth) {
            performSlide(
                if (e.x > measuredWidth / 2f) {
                    1
                } else {
                    -1
                }
            )
        }
        return true
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // The offset is the total drag since the down event, not the per-event distance, clamped
        // to the move range.
        centerOffset = (e2.x - e1.x).coerceIn(-centerMoveRange, centerMoveRange)
        // The further the handle is dragged, the closer the repeat delay gets to slideStepMillisEnd
        val steps =
            if (abs(centerOffset) < stepDistance)
                // Example: range 192 and offset 96 give 0.5 * 10 = 5 steps, and the delay is (100
                // - 1000) / 10 * 5 + 1000 = 550 ms; offsets under stepDistance give 0, which stops
                // repeating.
                0
            else (
                    (1f / centerMoveRange * abs(centerOffset))
                        .coerceIn(0f, 1f) * MAX_STEPS
                    ).roundToInt()
        val newDelay = if (steps == 0) 0L else {
            ((slideStepMillisEnd - slideStepMillisStart) / MAX_STEPS).times(steps) +
                    slideStepMillisStart
        }
        // Restarting only on a change keeps small moves within one step from resetting the timer;
        // performSlide fires once at once, then continues at the new delay.
        if (newDelay != slideDelayMillis) {
            slideDelayMillis = newDelay
            performSlide()
        }
        return true
    }

    override fun onLongPress(e: MotionEvent?) = Unit

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float) =
        false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Zeroing the delay makes any later run of slideRunnable stop instead of rescheduling.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            lastMotionEventX = null
            centerOffset = 0f
            slideDelayMillis = 0
            getHandler().removeCallbacks(slideRunnable)
        }
        return gestureDetector.onTouchEvent(event)
    }

    companion object {
        /**
         * Number of delay levels between slideStepMillisStart and slideStepMillisEnd.
         */
        const val MAX_STEPS = 10
    }
}
