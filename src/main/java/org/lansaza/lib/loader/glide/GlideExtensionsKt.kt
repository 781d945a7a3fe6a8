/*
 * Lets a caller receive a Glide-loaded drawable through a lambda instead of a view target.
 */
package org.lansaza.lib.loader.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

public inline fun<T : Drawable> RequestBuilder<T>.awaitResource(
    crossinline callback: (T) -> Unit
) {
    // The no-argument CustomTarget requests the original size. The callback runs only on success,
    // never on failure or clear.
    into(object : CustomTarget<T>() {
        override fun onResourceReady(resource: T, transition: Transition<in T>?) {
            callback(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // Do nothing
        }

    })
}
