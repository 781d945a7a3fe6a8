/*
 * Glide request listener that extracts a colour palette from a loaded bitmap and passes it to
 * onPaletteLoaded. It never consumes the load event.
 */
package org.lansaza.lib.loader.glide

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class PaletteRequestListener<T : Any>(
    val onPaletteLoaded: (Palette) -> Unit,
) : RequestListener<T> {

    /**
     * Returning false leaves failure handling to Glide and the target, so error drawables still
     * show.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<T>,
        isFirstResource: Boolean
    ): Boolean = false

    override fun onResourceReady(
        resource: T,
        model: Any,
        target: Target<T>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Only a BitmapDrawable or a raw Bitmap yields a palette; any other resource type is
        // skipped silently.
        val bitmap = if (resource is BitmapDrawable) {
            resource.bitmap
        } else if (resource is Bitmap) {
            resource
        } else {
            null
        }
        if (bitmap != null) {
            // Generation runs asynchronously, so deliverPalette is called later and drops a null
            // result.
            Palette.from(bitmap).generate { deliverPalette(it) }
        }
        return false
    }

    private fun deliverPalette(palette: Palette?) {
        if (palette != null) {
            onPaletteLoaded.invoke(palette)
        }
    }
}
