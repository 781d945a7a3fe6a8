package app.shader

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Color
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.RuntimeShader
import android.graphics.Shader
import android.os.Build
import androidx.annotation.RequiresApi
import org.lansaza.lib.options.ShaderCatalog
import org.lansaza.lib.options.ShaderDef

/**
 * GPU rendering for shader effects via RenderEffect.
 *
 * [renderShader] / [renderGlass] produce a new Bitmap via HardwareRenderer.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object RenderEffectShaders {

    // ── RenderNode drawing ──────────

    /**
     * Draws [content] into [node]'s canvas and applies a RenderEffect shader.
     */
    private fun applyShader(
        content: Bitmap,
        shaderDef: ShaderDef,
        intensity: Float,
        param1: Float,
        param2: Float,
        param3: Float,
        color1: Int,
        color2: Int,
        node: RenderNode,
    ) {
        // The bitmap is recorded as the node's content. The effect set below then receives the
        // node's rendered output as its input, rather than a BitmapShader.
        val canvas = node.beginRecording()
        canvas.drawBitmap(content, 0f, 0f, null)
        node.endRecording()

        val shader = RuntimeShader(ShaderCatalog.sourceFor(shaderDef))
        shader.applyUniforms(shaderDef, intensity, param1, param2, param3, color1, color2,
            content.width, content.height)
        // "content" names the uniform shader that receives the node's output. It must match the
        // name declared in the shader source.
        node.setRenderEffect(
            RenderEffect.createRuntimeShaderEffect(shader, "content")
        )
    }

    /**
     * Draws [content] into [node]'s canvas and applies a glass RenderEffect shader
     * which samples [background] for refraction and frosted effects.
     */
    private fun applyGlass(
        content: Bitmap,
        background: Bitmap,
        intensity: Float,
        param1: Float,
        param2: Float,
        color1: Int,
        node: RenderNode,
    ) {
        // The node is sized to the content by the renderer, so drawing at the origin with no paint
        // covers it exactly.
        val canvas = node.beginRecording()
        canvas.drawBitmap(content, 0f, 0f, null)
        node.endRecording()

        // This uniform setup mirrors ShaderBitmapRenderer's glass path, so changes must be made in
        // both. Only "background" is bound here; "content" comes from the render effect.
        val shader = RuntimeShader(GLASS_SHADER)
        shader.setInputShader("background", BitmapShader(background,
            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
        shader.setFloatUniform("bgScale", 1f, 1f)
        shader.setFloatUniform("bgOffset", 0f, 0f)
        shader.setFloatUniform("bgResolution",
            floatArrayOf(background.width.toFloat(), background.height.toFloat()))
        shader.setFloatUniform("coordScale", 1f)
        shader.setFloatUniform("resolution",
            floatArrayOf(content.width.toFloat(), content.height.toFloat()))
        shader.setFloatUniform("intensity", intensity)
        shader.setFloatUniform("param1", param1)
        shader.setFloatUniform("param2", param2)
        val c = colorToFloats(color1)
        shader.setFloatUniform("color1r", c[0])
        shader.setFloatUniform("color1g", c[1])
        shader.setFloatUniform("color1b", c[2])
        shader.setFloatUniform("color1a", c[3])

        // The effect replaces the node's output with the glass result for the recorded content.
        node.setRenderEffect(
            RenderEffect.createRuntimeShaderEffect(shader, "content")
        )
    }

    // ── Bitmap-based API (renderer manages its own RenderNode) ──────────

    /**
     * Renders [input] with a RenderEffect shader and returns the result as a new Bitmap.
     * Uses a minimal HardwareRenderer→ImageReader→copy pipeline.
     */
    fun renderShader(
        input: Bitmap,
        shaderDef: ShaderDef,
        intensity: Float,
        param1: Float,
        param2: Float = 1.0f,
        param3: Float = 0.0f,
        color1: Int = Color.BLACK,
        color2: Int = Color.WHITE,
    ): Bitmap = HardwareBitmapRenderer.renderBitmap(input.width, input.height) { node ->
        applyShader(input, shaderDef, intensity, param1, param2, param3, color1, color2, node)
    }

    /**
     * Renders the glass effect and returns the result as a new Bitmap.
     */
    fun renderGlass(
        shape: Bitmap,
        background: Bitmap,
        intensity: Float,
        param1: Float,
        param2: Float,
        tintColor: Int,
    ): Bitmap = HardwareBitmapRenderer.renderBitmap(shape.width, shape.height) { node ->
        applyGlass(shape, background, intensity, param1, param2, tintColor, node)
    }
}
