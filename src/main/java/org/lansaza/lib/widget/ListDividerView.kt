/*
 * Draws a single rounded bar centered in the view, horizontal or vertical according to the
 * dividerOrientation attribute, and offers a scroll listener that fades top and bottom dividers
 * around a RecyclerView. Styled attributes feed the setters at construction. onMeasure turns the
 * thickness and padding into the bar's rectangle, and onDraw fills that rectangle with the shared
 * paint.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.extensions.showOrHideAnimated

class ListDividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    private val paint: Paint by lazy {
        Paint()
    }
    private val bounds: RectF = RectF()
    /**
     * Thickness of the bar across its length; the value read from attributes replaces this
     * default.
     */
    private var dividerHeight: Float = 1f;
    private var dividerCornerRadius: Float = 1f

    /**
     * 0 draws a horizontal bar; any other value draws a vertical one.
     */
    private var dividerOrientation = 0

    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.ListDividerView,
            defStyleAttr,
            defStyleRes
        )
        setDividerColor(ta.getColor(R.styleable.ListDividerView_dividerColor, Color.WHITE))
        setDividerHeight(ta.getDimension(R.styleable.ListDividerView_dividerHeight, 1f))
        setDividerCornerRadius(ta.getDimension(R.styleable.ListDividerView_dividerCornerRadius, 0f))

        dividerOrientation = ta.getInt(R.styleable.ListDividerView_dividerOrientation, 0)

        ta.recycle()

        // The view only draws, so it takes neither focus nor clicks.
        isFocusable = false
        isClickable = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(
            bounds,
            dividerCornerRadius,
            dividerCornerRadius,
            paint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The bar is centered on the cross axis and inset by padding along its length; for
        // example, a horizontal bar 2 thick in a view 9 high runs from y 3.5 to 5.5.
        if (dividerOrientation == 0) {
            bounds.set(
                paddingLeft.toFloat(),
                measuredHeight / 2f - dividerHeight / 2f,
                measuredWidth - paddingRight.toFloat(),
                measuredHeight / 2f + dividerHeight / 2f
            )
        } else {
            bounds.set(
                measuredWidth / 2f - dividerHeight / 2f,
                paddingTop.toFloat(),
                measuredWidth / 2f + dividerHeight / 2f,
                measuredHeight - paddingBottom.toFloat()
            )
        }
    }

    fun setDividerColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }

    fun setDividerCornerRadius(size: Float) {
        this.dividerCornerRadius = size
        invalidate()
    }

    fun setDividerHeight(size: Float) {
        this.dividerHeight = size
        // Layout is requested because the bar rectangle is only recomputed in onMeasure.
        requestLayout()
        invalidate()
    }


    companion object {

        /**
         * Passing null for either divider leaves that side untouched.
         */
        fun createScrollListener(topDivider: View?, bottomDivider: View? = null, fadeDuration: Long = 100): RecyclerView.OnScrollListener
            = FadeScrollListener(topDivider, bottomDivider, fadeDuration)

        // Fades the dividers in or out depending on whether the list can scroll further in that direction
        private class FadeScrollListener(
            private val topDivider: View?,
            private val bottomDivider: View?,
            private val fadeDuration: Long
        ) : RecyclerView.OnScrollListener() {

            // Only LinearLayoutManager and its subclasses are handled; with any other layout
            // manager nothing changes.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                    topDivider?.let { topDivider ->
                        if (topDivider.visibility == View.VISIBLE && dy < 0 || topDivider.visibility == View.INVISIBLE && dy > 0) {
                            topDivider.showOrHideAnimated(
                                layoutManager.findFirstVisibleItemPosition() > 0,
                                duration = fadeDuration
                            )
                        }
                    }
                    bottomDivider?.let { bottomDivider ->
                        if (bottomDivider.visibility == View.VISIBLE && dy > 0 || bottomDivider.visibility == View.INVISIBLE && dy < 0) {
                            bottomDivider.showOrHideAnimated(
                                layoutManager.findLastVisibleItemPosition() < layoutManager.itemCount - 1,
                                duration = fadeDuration
                            )
                        }
                    }
                }
            }

        }


    }

}
