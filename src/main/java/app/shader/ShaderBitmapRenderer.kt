/*
 * Renders a bitmap on the GPU by drawing a rectangle whose paint is a RuntimeShader into the
 * RenderNode that HardwareBitmapRenderer.renderBitmap supplies, and gets back a software ARGB_8888
 * copy. The plain effect binds the input bitmap as the shader's "content" child, while the glass
 * effect also binds a background bitmap and uses the content only as a shape mask. GLASS_SHADER
 * returns transparent wherever the shape's alpha is under 0.01. Elsewhere it offsets the
 * background lookup by luminance differences taken 8 px apart, boosts saturation, screen-blends
 * the tint, and adds a sheen and noise. It then scales by intensity and premultiplies by the shape
 * alpha.
 */
package app.shader

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RenderNode
import android.graphics.RuntimeShader
import android.graphics.Shader
import android.os.Build
import androidx.annotation.RequiresApi
import org.lansaza.lib.options.ShaderCatalog
import org.lansaza.lib.options.ShaderDef

/**
 * GPU rendering for shader effects by drawing a shader paint into a RenderNode.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object ShaderBitmapRenderer {

    // ──── Bitmap-based rendering ────

    fun renderShader(
        input: Bitmap, shaderDef: ShaderDef,
        intensity: Float, param1: Float, param2: Float = 1f, param3: Float = 0f,
        color1: Int = Color.BLACK, color2: Int = Color.WHITE,
    ): Bitmap {
        val width = input.width
        val height = input.height
        // The output matches the input's size, and the lambda runs inside the synchronized
        // renderBitmap call before the frame is drawn, so the node is fully recorded by then.
        return HardwareBitmapRenderer.renderBitmap(width, height) { node ->
            drawShaderContent(shaderDef, intensity, param1, param2, param3, color1, color2, input, node)
        }
    }

    /**
     * The output is sized to the shape, not the background, so a smaller background is sampled
     * with clamped edges beyond its bounds.
     */
    fun renderGlass(
        shape: Bitmap, background: Bitmap,
        intensity: Float, param1: Float, param2: Float, tintColor: Int,
    ): Bitmap {
        val width = shape.width
        val height = shape.height
        return HardwareBitmapRenderer.renderBitmap(width, height) { node ->
            drawGlassContent(shape, background, intensity, param1, param2, tintColor, node)
        }
    }

    // ──── Shared drawing implementations ────

    private fun drawShaderContent(
        shaderDef: ShaderDef,
        intensity: Float, param1: Float, param2: Float, param3: Float,
        color1: Int, color2: Int,
        content: Bitmap, node: RenderNode,
    ) {
        val shader = RuntimeShader(ShaderCatalog.sourceFor(shaderDef))
        shader.applyUniforms(shaderDef, intensity, param1, param2, param3, color1, color2, content.width, content.height)
        // DECAL makes lookups outside the bitmap return transparent instead of repeating edge
        // pixels, so effects that sample at offsets see empty space past the borders.
        val inputShader = BitmapShader(content, Shader.TileMode.DECAL, Shader.TileMode.DECAL)
        // The name "content" must match the uniform shader name declared in the catalog's source
        // for this definition.
        shader.setInputShader("content", inputShader)
        val canvas = node.beginRecording()
        // The black fill comes first, so any translucent shader output is composited over black
        // rather than left transparent.
        canvas.drawColor(Color.BLACK)
        // The rectangle spans exactly the content size, which renderShader also uses as the node
        // and buffer size.
        canvas.drawRect(0f, 0f, content.width.toFloat(), content.height.toFloat(), Paint().apply { setShader(shader) })
        node.endRecording()
    }

    private fun drawGlassContent(
        content: Bitmap, background: Bitmap,
        intensity: Float, param1: Float, param2: Float, tintColor: Int,
        node: RenderNode,
    ) {
        val shader = RuntimeShader(GLASS_SHADER)
        // Only the alpha of this child is read by GLASS_SHADER, as the shape mask.
        shader.setInputShader("content", BitmapShader(content, Shader.TileMode.DECAL, Shader.TileMode.DECAL))
        shader.setInputShader("background", BitmapShader(background, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
        // With scale (1,1) and offset (0,0), toBgCoord is the identity, so shape pixel (10,20)
        // samples background pixel (10,20).
        shader.setFloatUniform("bgScale", 1f, 1f)
        shader.setFloatUniform("bgOffset", 0f, 0f)
        // bgResolution only normalizes the sheen position: for a 100x200 background, pixel
        // (50,100) gives UV (0.5,0.5). The sheen is then (0.5*0.55+0.5*0.45)^3 = 0.125, which is
        // added times param2*0.5.
        shader.setFloatUniform("bgResolution", floatArrayOf(background.width.toFloat(), background.height.toFloat()))
        // A coordScale of 1 makes the shader's coord /= coordScale and content.eval(coord *
        // coordScale) leave coordinates unchanged.
        shader.setFloatUniform("coordScale", 1f)
        shader.setFloatUniform("resolution", floatArrayOf(content.width.toFloat(), content.height.toFloat()))
        shader.setFloatUniform("intensity", intensity)
        // param1 sets the refraction offset as luminance difference times param1*40 pixels,
        // clamped to the shape's resolution.
        shader.setFloatUniform("param1", param1)
        shader.setFloatUniform("param2", param2)
        // The fourth component goes to color1a, which weights the screen-blended tint by
        // color1a*0.5.
        val c = colorToFloats(tintColor)
        shader.setFloatUniform("color1r", c[0])
        shader.setFloatUniform("color1g", c[1])
        shader.setFloatUniform("color1b", c[2])
        shader.setFloatUniform("color1a", c[3])
        val canvas = node.beginRecording()
        canvas.drawColor(Color.TRANSPARENT)
        // Pixels outside the shape get float4(0), and every other pixel is premultiplied by the
        // shape alpha, so the result keeps the shape's outline.
        canvas.drawRect(0f, 0f, content.width.toFloat(), content.height.toFloat(), Paint().apply { setShader(shader) })
        node.endRecording()
    }
}

/**
 * AGSL source of the glass effect: refracts, tints and frosts the background inside the content's shape.
 */
internal const val GLASS_SHADER = """
        uniform shader content;
        uniform shader background;
        uniform float2 resolution;
        uniform float coordScale;
        uniform float intensity;
        uniform float param1;
        uniform float param2;
        uniform float color1r;
        uniform float color1g;
        uniform float color1b;
        uniform float color1a;
        // Background coordinate transform (view-pixels → bitmap-pixels)
        uniform float2 bgScale;
        uniform float2 bgOffset;
        // Background bitmap dimensions (for computing wallpaper-space UV)
        uniform float2 bgResolution;
        float hash(float2 p) {
            return fract(sin(dot(p, float2(12.9898, 78.233))) * 43758.5453);
        }
        float2 toBgCoord(float2 c) {
            return c * bgScale + bgOffset;
        }
        float lum(float4 c) {
            return dot(c.rgb / (c.a + 0.001), float3(0.2126, 0.7152, 0.0722));
        }
        float4 main(float2 coord) {
            coord /= coordScale;
            float shape = content.eval(coord * coordScale).a;
            if (shape < 0.01) return float4(0.0);
            float2 uv = coord / resolution;
            // Sobel gradient on blurred background for refraction direction.
            // Works identically in AGSL and GLSL — no shape alpha needed.
            // Large sample distance (8px) to get meaningful gradient on blurred content.
            float texel = 8.0;
            float lumL = lum(background.eval(toBgCoord(coord + float2(-texel, 0.0))));
            float lumR = lum(background.eval(toBgCoord(coord + float2( texel, 0.0))));
            float lumU = lum(background.eval(toBgCoord(coord + float2(0.0, -texel))));
            float lumD = lum(background.eval(toBgCoord(coord + float2(0.0,  texel))));
            float2 normal = float2(lumR - lumL, lumD - lumU);
            // Refraction — displace UV by surface normal
            float refractionStrength = param1 * 40.0;
            float2 refractedCoord = coord + normal * refractionStrength;
            refractedCoord = clamp(refractedCoord, float2(0.0), resolution);
            // Sample blurred background
            float4 bg = background.eval(toBgCoord(refractedCoord));
            float3 rgb = bg.rgb / (bg.a + 0.001);
            // Saturation boost
            float l = dot(rgb, float3(0.2126, 0.7152, 0.0722));
            rgb = mix(float3(l), rgb, 1.4);
            // Glass tint (screen blend)
            float3 tint = float3(color1r, color1g, color1b);
            float3 screenBlend = 1.0 - (1.0 - rgb) * (1.0 - tint);
            rgb = mix(rgb, screenBlend, color1a * 0.5);
            // Glass sheen: specular gradient from top-left, in wallpaper UV space
            // so it matches between AGSL (PaintView) and GLSL (viewport) paths
            float2 wpUV = toBgCoord(coord) / bgResolution;
            float sheen = pow(max((1.0 - wpUV.y) * 0.55 + (1.0 - wpUV.x) * 0.45, 0.0), 3.0);
            rgb += sheen * param2 * 0.5;
            // Frosted noise
            float noise = hash(coord) - 0.5;
            rgb += noise * 0.03;
            // Apply dim via intensity
            rgb *= intensity;
            rgb = clamp(rgb, 0.0, 1.0);
            return float4(rgb * shape, shape);
        }
    """
