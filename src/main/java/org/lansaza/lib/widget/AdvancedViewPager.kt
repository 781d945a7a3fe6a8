/*
 * Adds to ViewPager a switch that turns off swipe gestures, a single-callback page selection hook,
 * wrap-around navigation and an adjustable scroll animation duration. The constructor reads the
 * swipeable attribute and forwards page selection events to onPageSelected. It then uses
 * reflection to put a ScrollFactorScroller in place of the pager's own scroller, so
 * setScrollDurationFactor can stretch or shorten page animations.
 */
package org.lansaza.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import org.lansaza.lib.R

class AdvancedViewPager : ViewPager {

    /**
     * Backing field for onPageSelected; only one listener is kept, and setting a new one replaces
     * it.
     */
    private var onPageSelectedListener: ((Int) -> Unit)? = null
    private var swipeEnabled = true
    /**
     * Stays null when the reflective swap in the constructor fails, which makes
     * setScrollDurationFactor do nothing.
     */
    private var scroller : ScrollFactorScroller? = null

    var onPageSelected : ((Int)->Unit)?
        get() = this.onPageSelectedListener
        set(listener) {
            this.onPageSelectedListener = listener
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(
        context,
        attrs
    ) {
        val typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.AdvancedViewPager
        )
        // Swiping is on unless the layout sets swipeable to false.
        swipeEnabled = typedArray.getBoolean(R.styleable.AdvancedViewPager_swipeable, true)
        typedArray.recycle()

        super.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) { }

            override fun onPageSelected(position: Int) {
                onPageSelected?.invoke(position)
            }

            override fun onPageScrollStateChanged(state: Int) { }
        })

        try {
            // Reads private ViewPager fields by name; any failure, such as a missing field, lands
            // in the empty catch and leaves the stock scroller in use.
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val interpolatorField = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolatorField.isAccessible = true
            // The existing static interpolator is reused, so only the duration differs from the
            // default, not the easing.
            val interpolator = interpolatorField.get(null) as Interpolator
            scroller = ScrollFactorScroller(
                context,
                interpolator
            )
            mScroller.set(this, scroller)
        } catch (e: Exception) {
        }
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        // A null adapter maps to -1 and an empty one to 0, so the callback fires for page 0 only
        // when there is at least one page.
        if ((adapter?.count ?: -1) > 0) {
            onPageSelected?.invoke(0)
        }
    }

    open fun onPageListChanged() = Unit

    /**
     * Elvis binds tighter than >=, so the count falls back to childCount without an adapter; with
     * 3 pages, item 2 gives 3 >= 3, true.
     */
    fun isLastPage() = currentItem + 1 >= adapter?.count ?: childCount

    fun goToNextPage() {
        val pageCount = adapter?.count ?: childCount
        // Guards the modulo below against division by zero.
        if (pageCount <= 0) return
        // Wraps around, so item 2 of 3 goes to 0.
        currentItem = (currentItem + 1) % pageCount
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Returning false from both touch methods means swipes are neither intercepted nor
        // consumed; setting currentItem still changes pages.
        return if (swipeEnabled) {
            super.onInterceptTouchEvent(event)
        } else {
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (swipeEnabled) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }

    fun setScrollDurationFactor(scrollFactor: Double) {
        scroller?.scrollFactor = scrollFactor
    }


    private class ScrollFactorScroller @JvmOverloads constructor(
        context: Context?,
        interpolator: Interpolator,
        var scrollFactor: Double = 1.0
    ) : Scroller(context, interpolator) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Scales the duration the pager asks for; a factor of 2.0 turns 250 ms into 500 ms,
            // and the Int cast truncates fractions.
            super.startScroll(startX, startY, dx, dy, (duration * scrollFactor).toInt())
        }
    }
}
