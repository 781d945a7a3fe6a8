package app.shader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.HardwareRenderer
import android.graphics.PixelFormat
import android.graphics.RecordingCanvas
import android.graphics.RenderNode
import android.hardware.HardwareBuffer
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import androidx.annotation.RequiresApi
import org.lansaza.lib.KLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Renders a draw callback into a Bitmap using GPU-accelerated compositing (API 33+).
 *
 * Uses [HardwareRenderer] with an [ImageReader] backed by [HardwareBuffer]
 * to produce a GPU-rendered Bitmap from any standard Canvas draw commands.
 *
 * Reuses [HardwareRenderer], [RenderNode], and [ImageReader] across calls
 * when dimensions remain the same to avoid per-frame allocations.
 *
 * Threading: [render] blocks the calling thread for up to 5 seconds while
 * the frame is rendered, so it MUST NOT be called from the main/UI thread
 * to avoid ANR.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class GpuBitmapRenderer : AutoCloseable {

    companion object {
        private val tag = KLog.tagFor(GpuBitmapRenderer::class.java)
    }

    // Lazily initialized and reused across calls with the same dimensions
    private var imageReader: ImageReader? = null
    private var hardwareRenderer: HardwareRenderer? = null
    private var renderNode: RenderNode? = null
    private var reusedWidth: Int = 0
    private var reusedHeight: Int = 0

    // Lazily acquired shared render thread (reference-counted)
    private var renderHandler: Handler? = null

    /**
     * Ensures the renderer pipeline is set up for the given dimensions.
     * Reuses existing resources if dimensions match, otherwise recreates.
     */
    private fun ensureSize(width: Int, height: Int) {
        // After release() reusedWidth/Height are 0, so the next call always rebuilds.
        if (renderNode != null && reusedWidth == width && reusedHeight == height) {
            return
        }
        // Release first: it also drops the render-thread reference, which is reacquired below.
        release()
        reusedWidth = width
        reusedHeight = height

        val usage = HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT
        // maxImages is 1, so each frame's Image must be closed before the next can arrive. The
        // usage flags let the GPU render into the buffer and sample it as a hardware bitmap.
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1, usage)

        val node = RenderNode("pipeline")
        node.setPosition(0, 0, width, height)

        val renderer = HardwareRenderer()
        renderer.setSurface(reader.surface)
        renderer.setContentRoot(node)

        imageReader = reader
        renderNode = node
        hardwareRenderer = renderer

        // Held until release(), which gives it back exactly once, keeping the shared count
        // balanced.
        if (renderHandler == null) {
            renderHandler = ShaderRenderThread.acquire()
        }
    }

    /**
     * Releases the cached [HardwareRenderer], [RenderNode], and [ImageReader]
     * so they can be re-created when dimensions change.
     *
     * Callers must ensure no in-flight [render] call is using these resources.
     */
    private fun release() {
        // The renderer is destroyed before the reader whose surface it draws into is closed.
        hardwareRenderer?.destroy()
        hardwareRenderer = null
        imageReader?.close()
        imageReader = null
        renderNode?.discardDisplayList()
        renderNode = null
        reusedWidth = 0
        reusedHeight = 0
        // Guarded so repeated release() or close() calls never decrement the shared count twice.
        if (renderHandler != null) {
            ShaderRenderThread.release()
            renderHandler = null
        }
    }

    /**
     * Renders the given width/height Bitmap using the provided draw callback.
     *
     * @param width  Output width in pixels.
     * @param height Output height in pixels.
     * @param draw   Callback that receives a [Canvas] from [RecordingCanvas]
     *               (identical API to software [Canvas]).
     * @return A software copy of the rendered content.
     */
    @Throws(InterruptedException::class)
    @Synchronized
    fun render(width: Int, height: Int, draw: (Canvas) -> Unit): Bitmap {
        // Throws IllegalArgumentException for zero or negative sizes; callers catch Exception and
        // fall back.
        require(width > 0 && height > 0) { "Dimensions must be positive: ${width}x$height" }

        ensureSize(width, height)

        val node = renderNode!!
        val renderer = hardwareRenderer!!
        val reader = imageReader!!

        // Re-record into the existing RenderNode
        val recordingCanvas = node.beginRecording(width, height)
        // endRecording runs in finally so the node is not left mid-recording if draw throws.
        try {
            draw(recordingCanvas)
        } finally {
            node.endRecording()
        }

        // Listen for the frame on the shared shader render thread
        val latch = CountDownLatch(1)
        // Listener is set before syncAndDraw so the frame cannot arrive unobserved; each call
        // replaces the previous listener.
        reader.setOnImageAvailableListener({ latch.countDown() }, renderHandler!!)

        val request = renderer.createRenderRequest()
        request.syncAndDraw()

        // Blocks this thread up to 5 s; the exception lets callers fall back to software drawing.
        if (!latch.await(5, TimeUnit.SECONDS)) {
            throw IllegalStateException("HardwareRenderer timeout")
        }

        val image = reader.acquireLatestImage()
            ?: throw IllegalStateException("No image acquired from HardwareRenderer")

        val hwBuffer = image.hardwareBuffer
            ?: throw IllegalStateException("No HardwareBuffer in image")
        // Closing the image frees the single reader slot for the next frame.
        image.close()

        val hwBitmap = Bitmap.wrapHardwareBuffer(hwBuffer, null)
            ?: throw IllegalStateException("Failed to wrap HardwareBuffer as Bitmap")
        hwBuffer.close()

        // Copy out of GPU memory for safe software access / caching
        val softBitmap = hwBitmap.copy(Bitmap.Config.ARGB_8888, false)
        hwBitmap.recycle()

        // copy may return null; this turns that into an exception instead of returning null.
        return softBitmap!!
    }

    /**
     * Resources are rebuilt by ensureSize, so render() still works after close.
     */
    override fun close() {
        release()
    }
}
