package app.shader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import org.lansaza.lib.KLog
import org.lansaza.lib.render.RootLayerModule
import kotlin.math.min

/**
 * Renders the root layer tree into a canvas or an exported bitmap.
 *
 * On API 33+ devices, uses [GpuBitmapRenderer] for GPU-accelerated rendering
 * when the root layer reports an animated shader.
 */
object RootLayerRenderer {

    private val tag = KLog.tagFor(RootLayerRenderer::class.java)

    /**
     * Draws the layer tree into [canvas], using the GPU pipeline on API 33+
     * when the root layer reports an animated shader.
     *
     * @param canvas The destination canvas (e.g. a software or hidden bitmap canvas).
     * @param root   The root layer module to render.
     * @param renderer Optional pre-allocated GPU renderer (avoids per-frame ImageReader allocation).
     *                 If null and GPU path is needed, a temporary one is created and closed.
     * @param color  Background color drawn before the layer tree on the GPU path
     *               (alpha 0 means no background).
     */
    @JvmStatic
    @JvmOverloads
    fun drawLayerGpu(
        canvas: Canvas,
        root: RootLayerModule,
        renderer: GpuBitmapRenderer? = null,
        color: Int = Color.TRANSPARENT
    ) {
        // GPU path only on API 33+ and only for animated shaders; every other case, and any
        // failure below, ends in the software draw at the bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && root.hasAnimatedShader()) {
            val w = canvas.width
            val h = canvas.height
            // A zero-size canvas would make render() reject the dimensions, so draw it directly
            // instead.
            if (w <= 0 || h <= 0) {
                root.draw(canvas)
                return
            }
            try {
                // Reuse caller-provided renderer or create a temporary one
                val ownedRenderer = renderer ?: GpuBitmapRenderer()
                // The inner finally closes a locally created renderer even when render throws; a
                // caller-supplied renderer stays open for reuse.
                try {
                    val gpuBitmap = ownedRenderer.render(w, h) { gpuCanvas ->
                        gpuCanvas.drawColor(color)
                        root.draw(gpuCanvas)
                    }
                    canvas.drawBitmap(gpuBitmap, 0f, 0f, null)
                    // render() returns a new copy on every call, so it is recycled here once
                    // drawn.
                    gpuBitmap.recycle()
                } finally {
                    // Only close if we created it locally
                    if (renderer == null) {
                        ownedRenderer.close()
                    }
                }
                // Skips the software draw below; it runs only after a caught exception.
                return
            } catch (e: Exception) {
                KLog.error(tag, "GPU pipeline failed, falling back to software draw", e)
            }
        }

        root.draw(canvas)
    }

    /**
     * @param root The root layer module to render.
     * @param targetBitmapWidth The target width for the exported bitmap.
     * @param targetBitmapHeight The target height for the exported bitmap.
     * @return The rendered bitmap, drawn on the GPU on API 33+ when possible.
     */
    @JvmStatic
    fun exportBitmap(root: RootLayerModule, targetBitmapWidth: Float, targetBitmapHeight: Float): Bitmap {
        // Clamped to 1 so an unmeasured view does not divide by zero below.
        val sourceW = root.view.width.coerceAtLeast(1)
        val sourceH = root.view.height.coerceAtLeast(1)
        // Uniform fit inside the target, keeping aspect ratio: 1080x1920 into 540x540 gives
        // min(0.5, 0.28125) = 0.28125.
        val scale = min(targetBitmapWidth / sourceW, targetBitmapHeight / sourceH)
        // toInt truncates (1080 * 0.28125 = 303.75 -> 303); at least 1 px because render() and
        // createBitmap reject zero.
        val outW = (sourceW * scale).toInt().coerceAtLeast(1)
        val outH = (sourceH * scale).toInt().coerceAtLeast(1)

        // Try GPU path on API 33+ for shader effects
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                // use closes the renderer on every exit; the return inside the inline lambda
                // returns from exportBitmap itself.
                GpuBitmapRenderer().use { renderer ->
                    return renderer.render(outW, outH) { canvas ->
                        canvas.scale(scale, scale)
                        root.drawToBitmap(canvas)
                    }
                }
            } catch (e: Exception) {
                // Recorded draw commands are rebuilt from scratch below; nothing from the GPU
                // attempt is reused.
                KLog.error(tag, "GPU bitmap export failed, falling back to software", e)
            }
        }

        // Software fallback
        val bitmap = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        root.drawToBitmap(canvas)
        return bitmap
    }
}
