/*
 * Glide target that puts a loaded drawable on any view's background rather than an image source.
 * Each of the three callbacks assigns its drawable to that background.
 */
package org.lansaza.lib.loader.glide

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Helper target class to show images in the background
 */
internal class BackgroundTarget(view: View) : CustomViewTarget<View, Drawable>(view) {
    override fun onResourceCleared(placeholder: Drawable?) {
        view.background = placeholder
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        view.background = errorDrawable
    }

    /**
     * The transition argument is never used, so the image appears without animation.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }
}
