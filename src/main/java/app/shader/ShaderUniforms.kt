/*
 * Pushes a shader definition's parameters into a RuntimeShader's uniforms and converts packed ARGB
 * colors into normalized floats.
 */
package app.shader

import android.graphics.RuntimeShader
import android.os.Build
import androidx.annotation.RequiresApi
import org.lansaza.lib.options.ShaderDef

@JvmOverloads
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
fun RuntimeShader.applyUniforms(
    shaderDef: ShaderDef,
    intensity: Float,
    param1: Float,
    param2: Float,
    elapsed: Float,
    color1: Int,
    color2: Int,
    width: Int,
    height: Int,
    coordScale: Float = 1f
) {
    setFloatUniform("coordScale", coordScale)
    setFloatUniform("intensity", intensity)
    // Optional uniforms are set only when the definition flags them, because setFloatUniform
    // throws for a name the shader does not declare.
    if (shaderDef.hasParam) setFloatUniform("param1", param1)
    if (shaderDef.hasParam2) setFloatUniform("param2", param2)
    setFloatUniform("resolution", floatArrayOf(width.toFloat(), height.toFloat()))
    if (shaderDef.hasScroll) setFloatUniform("scroll", elapsed)
    if (shaderDef.hasColor) {
        // Maps each 0..255 channel of the ARGB int to 0..1, e.g. 0x80FF0000 gives r 1.0, g 0, b 0,
        // a about 0.502.
        setFloatUniform("color1r", ((color1 shr 16) and 0xFF) / 255f)
        setFloatUniform("color1g", ((color1 shr 8) and 0xFF) / 255f)
        setFloatUniform("color1b", (color1 and 0xFF) / 255f)
        setFloatUniform("color1a", ((color1 ushr 24) and 0xFF) / 255f)
    }
    if (shaderDef.hasColor2) {
        setFloatUniform("color2r", ((color2 shr 16) and 0xFF) / 255f)
        setFloatUniform("color2g", ((color2 shr 8) and 0xFF) / 255f)
        setFloatUniform("color2b", (color2 and 0xFF) / 255f)
        setFloatUniform("color2a", ((color2 ushr 24) and 0xFF) / 255f)
    }
}

/**
 * Returns red, green, blue, alpha in that order, computed the same way applyUniforms does.
 */
fun colorToFloats(color: Int) = floatArrayOf(
    ((color shr 16) and 0xFF) / 255f,
    ((color shr 8) and 0xFF) / 255f,
    (color and 0xFF) / 255f,
    ((color ushr 24) and 0xFF) / 255f
)
