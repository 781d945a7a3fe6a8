package org.lansaza.lib.extensions

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Sets a listener which is called every time soft-keyboard is visibility is changed.
 *
 * @param onKeyboardVisibilityListener called with the current keyboard visibility.
 */
internal fun Activity.setKeyboardVisibilityListener(onKeyboardVisibilityListener: (Boolean) -> Unit) {
    val parentView: ViewGroup = findViewById(android.R.id.content)!!
    parentView.getChildAt(0).apply {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private var lastVisible: Boolean = false
            private val threshold: Int = 100
            private val visibleFrame = Rect()

            override fun onGlobalLayout() {
                val thresholdPx = threshold.dpToPx()
                getWindowVisibleDisplayFrame(visibleFrame)
                // A gap of at least 100dp between the root view and the visible window frame counts as
                // the keyboard being open; smaller gaps are ignored.
                val visible = (rootView.height - visibleFrame.height()) >= thresholdPx
                // Only changes are reported; the state starts as hidden, so the first call comes
                // when the keyboard opens.
                if (visible != lastVisible) {
                    lastVisible = visible
                    onKeyboardVisibilityListener(visible)
                }
            }
        })
    }
}
