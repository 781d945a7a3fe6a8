/*
 * Shows and hides views either at once or by fading alpha through the view's property animator.
 * Hiding fades to 0 and applies GONE or INVISIBLE when the fade ends. Showing applies VISIBLE when
 * the fade starts, then fades to 1, so the view is on screen while it fades in.
 */
package org.lansaza.lib.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.annotation.UiThread

@UiThread
fun View.gone(animate: Boolean = true, duration: Long = 500L) =
    setVisibilityAnimated(View.GONE, animate, duration)

private fun View.setVisibilityAnimated(visibility: Int, animate: Boolean = true, duration: Long = 500L) {
    if (animate) {
        this.animate().alpha(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Visibility changes only after the fade, so the view stays laid out and drawn
                // while its alpha drops.
                this@setVisibilityAnimated.visibility = visibility
            }
        })
    } else {
        // Without animation alpha is left unchanged, unlike visible(), which resets it to 1.
        this.visibility = visibility
    }
}

@UiThread
fun View.invisible(animate: Boolean = true, duration: Long = 500L) =
    setVisibilityAnimated(View.INVISIBLE, animate, duration)

@UiThread
fun View.visible(animate: Boolean = true, duration: Long = 500L) {
    if(animate) {
        this.animate().alpha(1f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                this@visible.visibility = View.VISIBLE
            }
        })
    } else {
        // Alpha must be reset because an earlier animated hide leaves it at 0, which would keep
        // the view transparent even though it is VISIBLE.
        this@visible.alpha = 1f
        this@visible.visibility = View.VISIBLE
    }
}


@UiThread
fun View.visibleOrGone(show: Boolean, duration: Long = 0L) =
    if (show) {
        // Animation is chosen by duration alone. For example, 0 (the default) switches instantly,
        // while 300 fades over 300 ms.
        visible(duration > 0, duration)
    } else {
        gone(duration > 0, duration)
    }

@UiThread
fun View.visibleOrInvisible(show: Boolean, animate: Boolean = true, duration: Long = 500L) =
    if (show) {
        // Unlike visibleOrGone, animation here is an explicit flag, and hiding keeps the view's
        // layout space.
        visible(animate, duration)
    } else {
        invisible(animate, duration)
    }
