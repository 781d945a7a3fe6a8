/*
 * Builds a RuntimeShader from a shader definition with its uniforms set, and wraps it as a
 * RenderEffect for a view.
 */
package app.shader

import android.graphics.RenderEffect
import android.graphics.RuntimeShader
import android.os.Build
import androidx.annotation.RequiresApi
import org.lansaza.lib.options.ShaderCatalog
import org.lansaza.lib.options.ShaderDef

/**
 * Factory for creating RuntimeShader and RenderEffect instances.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object ShaderEffectFactory {

    @JvmStatic
    fun createShader(
        shaderDef: ShaderDef,
        intensity: Float,
        param1: Float,
        param2: Float,
        elapsed: Float,
        color1: Int,
        color2: Int,
        width: Int,
        height: Int
    ): RuntimeShader {
        ShaderWarmup.warmUp()
        val src = ShaderCatalog.sourceFor(shaderDef)
        val shader = ShaderFactory.create(src)
        // coordScale is not passed, so it stays at its default of 1; ShaderViewEffect sets the
        // real value afterwards.
        shader.applyUniforms(
            shaderDef, intensity, param1, param2, elapsed, color1, color2, width, height
        )
        return shader
    }

    @JvmStatic
    fun createEffect(shader: RuntimeShader): RenderEffect {
        // The shader source must declare a uniform shader named content, which receives the view's
        // rendered pixels.
        return RenderEffect.createRuntimeShaderEffect(shader, "content")
    }
}
