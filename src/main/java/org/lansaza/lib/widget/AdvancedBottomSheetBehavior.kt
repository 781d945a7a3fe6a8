/*
 * Restricts bottom-sheet dragging to gestures that begin inside an optional anchor view, and
 * republishes the sheet's slide offset to a listener at a throttled rate. Both constructors
 * register a sheet callback whose state and slide events flow through resolveSlideOffset and
 * setSlideOffsetValue into slideOffsetSubject. A lazily created subscription samples that subject
 * every 10 ms and delivers on the main thread. Touch handling shares touchInside across events, so
 * the ACTION_DOWN decision governs the rest of that gesture. onLayoutChild can push the current
 * offset into the subject again.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Extends [BottomSheetBehavior] so that touches are only handled when they start inside
 * the anchor view, and reports slide offset changes to [slideCallback] on the main thread.
 */
class AdvancedBottomSheetBehavior<T : View> : BottomSheetBehavior<T> {

    /**
     * When null, every touch is handled as by the base behavior; when set, its on-screen bounds
     * decide whether a gesture is accepted.
     */
    var anchorView: View? = null
    private var subscription: Disposable? = null
    /**
     * Set on ACTION_DOWN and reused for the later events of the same gesture, then cleared on
     * ACTION_UP or ACTION_CANCEL.
     */
    var touchInside = false
    /**
     * Receives the latest offset (1 expanded, 0 collapsed, negative toward hidden), at most once
     * per 10 ms sample window.
     */
    var slideCallback: ((Float) -> Unit)? = null
    /**
     * Serialized so onNext calls from different threads do not overlap; a PublishSubject drops
     * values sent before anything subscribes.
     */
    private val slideOffsetSubject: Subject<Float> = PublishSubject.create<Float>().toSerialized()
    /**
     * Starts at 1, so a first value of 1 counts as unchanged and is not emitted.
     */
    private var slideOffset = 1f
    var lastHeightDiff: Int? = null

    /**
     * Reused buffer for the anchor's global visible bounds, so no Rect is allocated on each
     * ACTION_DOWN.
     */
    var visibleRect = Rect()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Settled states map to fixed offsets; intermediate states such as dragging leave
                // the stored offset as it is.
                resolveSlideOffset()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                setSlideOffsetValue(slideOffset)
            }
        })
        resolveSlideOffset()
    }

    constructor() : super() {
        setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                resolveSlideOffset()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                setSlideOffsetValue(slideOffset)
            }
        })
        resolveSlideOffset()
    }

    private fun scheduleSlideUpdate() {
        // Subscribes once, or again after disposal; repeated calls while subscribed do nothing.
        if (subscription == null || subscription!!.isDisposed) {
            subscription = slideOffsetSubject
                .sample(10, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { },
                    onNext = {
                        slideCallback?.invoke(slideOffset)
                    }
                )
        }
    }

    fun resolveSlideOffset(offset: Float? = null) {
        val drawerx: Float? = when {
            // An explicit offset wins over the state, e.g. resolveSlideOffset(0.5f) stores 0.5
            // whatever the state is.
            offset != null -> offset
            state == BottomSheetBehavior.STATE_EXPANDED -> 1f
            state == BottomSheetBehavior.STATE_COLLAPSED -> 0f
            state == BottomSheetBehavior.STATE_HIDDEN -> -1f
            else -> null
        }
        if (drawerx != null) {
            setSlideOffsetValue(drawerx)
        }
    }

    private fun setSlideOffsetValue(drawerx: Float) {
        // Exact float equality filters repeats, so the same offset arriving from both onSlide and
        // onStateChanged is emitted once.
        if (drawerx != slideOffset) {
            slideOffset = drawerx
            // Subscribing before onNext matters because the subject does not replay earlier
            // values.
            scheduleSlideUpdate()
            slideOffsetSubject.onNext(drawerx)
        }
    }

    private fun shouldHandleTouch(ev: MotionEvent): Boolean =
        anchorView?.let {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    it.getGlobalVisibleRect(visibleRect)
                    // Raw coordinates are screen-relative, matching the global rect; an anchor at
                    // (0,1200)-(1080,1400) accepts a down at rawY 1300 and rejects one at 1100.
                    touchInside = visibleRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
                    touchInside
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Returns the value held before the reset, so the final event of an accepted
                    // gesture still reaches the base behavior.
                    touchInside.apply {
                        touchInside = false
                    }
                }
                else -> touchInside
            }
        } ?: true

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: T, ev: MotionEvent): Boolean =
        when {
            // Rejected gestures return false, leaving the event to other views instead of starting
            // a drag.
            shouldHandleTouch(ev) -> super.onInterceptTouchEvent(parent, child, ev)
            else -> false
        }

    override fun onTouchEvent(parent: CoordinatorLayout, child: T, ev: MotionEvent): Boolean =
        when {
            shouldHandleTouch(ev) -> super.onTouchEvent(parent, child, ev)
            else -> false
        }

    /**
     * Maps the stored offset to a sheet height; with peekHeight 200 and parentHeight 1000, offset
     * 0.5 gives 800*0.5+200 = 600, and offset -0.5 gives 100.
     */
    fun getHeightForOffset(parentHeight: Int) = when {
        slideOffset < 0f -> peekHeight * abs(slideOffset) // Hidden
        slideOffset == 0f -> peekHeight.toFloat() // Collapsed
        else -> (parentHeight - peekHeight) * slideOffset + peekHeight
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: T, layoutDirection: Int): Boolean {
        val parentHeight = parent.measuredHeight
        val childHeight = child.measuredHeight
        // Measured sizes are read before super lays out the child.
        val heightDiff = parentHeight - childHeight
        val result = super.onLayoutChild(parent, child, layoutDirection)
        // Re-emit the slide offset when the height difference changed
        if (lastHeightDiff == null || heightDiff != lastHeightDiff) {
            resolveSlideOffset()
            // Goes straight to the subject, skipping the equality check in setSlideOffsetValue, so
            // the offset is re-sent even when it has not changed.
            slideOffsetSubject.onNext(slideOffset)
        }
        return result
    }
}
