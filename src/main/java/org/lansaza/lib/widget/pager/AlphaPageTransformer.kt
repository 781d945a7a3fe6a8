/*
 * Fades ViewPager pages by their offset from the centred slot, from opaque at 0 to transparent at
 * ±1 or beyond.
 */
package org.lansaza.lib.widget.pager

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * Simple ViewPager.PageTransformer that changes the alpha
 */
class AlphaPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        if (position <= -1.0f || position >= 1.0f) {
            view.alpha = 0f
        } else if (position == 0.0f) {
            view.alpha = 1f
        } else {
            // Position -0.25 gives alpha 0.75.
            view.alpha = 1 - Math.abs(position)
        }
    }
}
