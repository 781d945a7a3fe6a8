package imagefilter

import android.graphics.Bitmap

/** A filter that turns a bitmap into another one (null when it can't). */
interface BitmapFilter {
    fun process(bitmap: Bitmap?): Bitmap?
}
