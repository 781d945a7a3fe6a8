package org.lansaza.filter

import android.graphics.Bitmap
import android.graphics.Color
import androidx.startup.InitializationProvider
import imagefilter.ImageFilterRegistry
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The app's start registers the background remover, which keeps the subject and clears the rest. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MlKitFilterInitializerTest {

    @Test
    fun removesTheBackgroundOfABitmap() {
        // the host's start: androidx.startup's provider runs the initializers named in the manifest
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val remover = ImageFilterRegistry[ImageFilterType.RemoveBackground]
        assertNotNull(remover)
        val bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        for (x in 5 until 15) for (y in 5 until 15) bitmap.setPixel(x, y, Color.RED)

        // filters run off the main thread, whose looper delivers the segmenter's result
        val result = Executors.newSingleThreadExecutor().submit<Bitmap?> { remover!!.process(bitmap) }
        while (!result.isDone) ShadowLooper.idleMainLooper()
        val foreground = result.get()!!

        assertEquals(Color.RED, foreground.getPixel(10, 10))
        assertEquals(0, Color.alpha(foreground.getPixel(1, 1)))
    }
}
