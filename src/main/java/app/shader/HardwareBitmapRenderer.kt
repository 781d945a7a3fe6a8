package app.shader

import android.graphics.Bitmap
import android.graphics.HardwareRenderer
import android.graphics.PixelFormat
import android.graphics.RenderNode
import android.hardware.HardwareBuffer
import android.media.ImageReader
import android.os.Build
import androidx.annotation.RequiresApi
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Minimal HardwareRenderer pipeline that renders via a callback into a RenderNode
 * and returns the result as a software Bitmap.
 *
 * Shared by [ShaderBitmapRenderer] and [RenderEffectShaders].
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
internal object HardwareBitmapRenderer {

    /**
     * Render via a callback that draws into the provided [RenderNode].
     * Returns the result as an ARGB_8888 software Bitmap.
     */
    @Synchronized
    fun renderBitmap(width: Int, height: Int, draw: (RenderNode) -> Unit): Bitmap {
        // The monitor is reentrant, so this nested synchronized call runs under the same lock.
        // Only one render runs at a time.
        val hb = renderHardwareBuffer(width, height, draw)
        val wrapped = Bitmap.wrapHardwareBuffer(hb, null)
            ?: throw IllegalStateException("Failed to wrap HardwareBuffer as Bitmap")
        hb.close()
        // The pixels are copied into a software ARGB_8888 bitmap so callers can read them. A null
        // copy fails at the !! below.
        val result = wrapped.copy(Bitmap.Config.ARGB_8888, false)
        wrapped.recycle()
        return result!!
    }

    /**
     * Render via a callback that draws into the provided [RenderNode].
     * Returns the rendered HardwareBuffer.
     */
    @Synchronized
    fun renderHardwareBuffer(
        width: Int,
        height: Int,
        draw: (RenderNode) -> Unit,
    ): HardwareBuffer {
        val handler = ShaderRenderThread.acquire()
        try {
            // A single image suffices because exactly one frame is ever drawn.
            val reader = ImageReader.newInstance(
                width, height, PixelFormat.RGBA_8888, 1,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT
            )
            val latch = CountDownLatch(1)
            // The latch is counted down on the handler's thread while this thread blocks in await.
            // A handler on the calling thread could never fire before the timeout.
            reader.setOnImageAvailableListener({ latch.countDown() }, handler)

            val hardwareRenderer = HardwareRenderer()
            hardwareRenderer.setSurface(reader.surface)

            val renderNode = RenderNode("shader").also {
                it.setPosition(0, 0, width, height)
            }
            // The node is populated before it becomes the content root, so the first sync sees the
            // full display list.
            draw(renderNode)
            hardwareRenderer.setContentRoot(renderNode)

            val request = hardwareRenderer.createRenderRequest()
            request.syncAndDraw()

            // If no frame arrives within 5 seconds, this throws instead of blocking forever.
            if (!latch.await(5, TimeUnit.SECONDS)) {
                throw IllegalStateException("HardwareRenderer timeout")
            }

            val image = reader.acquireLatestImage()
                ?: throw IllegalStateException("No image acquired from HardwareRenderer")
            val hb = image.hardwareBuffer
                ?: throw IllegalStateException("No HardwareBuffer in image")
            image.close()
            hardwareRenderer.destroy()
            reader.close()
            renderNode.discardDisplayList()
            return hb
        } finally {
            // This always runs, pairing with acquire() even when rendering throws.
            ShaderRenderThread.release()
        }
    }
}
