/*
 * Provides a FrameLayout base for list cards. It reads two styleable booleans into open layout
 * properties and offers empty onReset and onRecycle hooks that subclasses may override.
 */
package org.lansaza.lib.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import resources.R

open class LoaderCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open var hasNoMargin: Boolean = false
    open var isFullSpan: Boolean = false

    open fun onReset() {}

    open fun onRecycle() {}

    /** A card drawn over the list (no grid margins). */
    open fun isOverlayView(): Boolean = false

    /**
     * Each attribute falls back to false when attrs is null or the value is unset, and the array
     * is recycled once both reads are done.
     */
    init {
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.LoaderCard
        )
        hasNoMargin = array.getBoolean(R.styleable.LoaderCard_cardHasNoMargin, false)
        isFullSpan = array.getBoolean(R.styleable.LoaderCard_cardIsFullSpan, false)
        array.recycle()
    }

}
