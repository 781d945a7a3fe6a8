package org.lansaza.lib.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import org.lansaza.lib.annotation.ExtensionApi

/**
 * Fades the view out and then applies the new visibility, optionally animated.
 *
 * @param visibility new visibility value
 * @param animate animate the change
 * @param duration duration of the animation
 */
private fun View.setVisibilityAnimated(visibility: Int, animate: Boolean = true, duration: Long = 500L) {
    // Visibility changes only after the fade-out ends, so the view keeps its place in the layout
    // while fading.
    if (animate) {
        animate()
            .alpha(0f)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@setVisibilityAnimated.visibility = visibility
                }
            })
    } else {
        this.visibility = visibility
    }
}

/**
 * Make the view visible, optionally animates it.
 *
 * @param animate animate the change.
 * @param duration duration of the animation.
 */
@ExtensionApi
fun View.fadeIn(
    animate: Boolean = true,
    duration: Long = 500L
) {
    if (animate) {
        animate()
            .alpha(1f)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                // The view is made visible when the animation starts, so the fade from the current
                // alpha can be seen.
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    this@fadeIn.visibility = View.VISIBLE
                }
            })
    } else {
        this.alpha = 1f
        this.visibility = View.VISIBLE
    }
}

/**
 * Set the view visibility to [View.GONE] , optionally animates it.
 *
 * @param animate animate the change.
 * @param duration duration of the animation.
 */
@ExtensionApi
fun View.fadeOut(
    animate: Boolean = true,
    duration: Long = 500L
) {
    setVisibilityAnimated(View.GONE, animate, duration)
}

/**
 * Set the view visibility to [View.INVISIBLE], optionally animates it.
 *
 * @param animate animate the change.
 * @param duration duration of the animation.
 */
@ExtensionApi
fun View.fadeToInvisible(
    animate: Boolean = true,
    duration: Long = 500L
) {
    setVisibilityAnimated(View.INVISIBLE, animate, duration)
}

/**
 * Set the view visibility to [View.VISIBLE] or [View.GONE], optionally animates it.
 *
 * @param show whether to show or hide is
 * @param duration duration of the animation.
 */
@ExtensionApi
fun View.showOrHide(show: Boolean, duration: Long = 0L) {
    // A zero or negative duration switches visibility at once without animating; showing also restores full alpha.
    val animate = duration > 0
    if (show) {
        fadeIn(animate, duration)
    } else {
        fadeOut(animate, duration)
    }
}

/**
 * Show o hide the view with animation.
 */
@ExtensionApi
internal fun View.showOrHideAnimated(show: Boolean, animate: Boolean = true, duration: Long = 500L) {
    // Hiding uses INVISIBLE rather than GONE, unlike showOrHide, so the view keeps its layout
    // space.
    if (show) {
        this.fadeIn(animate, duration)
    } else {
        this.fadeToInvisible(animate, duration)
    }
}
