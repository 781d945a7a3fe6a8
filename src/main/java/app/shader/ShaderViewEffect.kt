/*
 * Keeps one RuntimeShader per selected definition and applies it to a View as a render effect,
 * rebuilding it when the definition changes and otherwise only refreshing uniforms. Setters clamp
 * numeric inputs and mark the state dirty, while a new selectedDef clears appliedDef to force a
 * rebuild. update drives this; clear removes the effect and discards the overlay node that
 * obtainOverlayNode reuses.
 */
package app.shader

import android.graphics.Color
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.RuntimeShader
import android.graphics.Shader
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import org.lansaza.lib.KLog
import org.lansaza.lib.options.ShaderDef
import org.lansaza.lib.utils.DisplayUtils

/**
 * Drives a shader effect on a View by creating a [RuntimeShader] and applying
 * it via [View.setRenderEffect] on Android 13+.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class ShaderViewEffect {

    private val tag = KLog.tagFor(ShaderViewEffect::class.java)

    /**
     * Assigning the same definition leaves appliedDef alone, so no rebuild happens.
     */
    var selectedDef: ShaderDef = ShaderDef.NONE
        set(value) {
            if (value != field) {
                field = value
                appliedDef = null
            }
        }

    var intensity: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            dirty = true
        }

    var param1: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            dirty = true
        }

    var param2: Float = 1f
        set(value) {
            field = value.coerceIn(0f, 1f)
            dirty = true
        }

    var color1: Int = Color.BLACK
        set(value) {
            field = value
            dirty = true
        }

    var color2: Int = Color.WHITE
        set(value) {
            field = value
            dirty = true
        }

    /**
     * Reads as null whenever the definition is NONE, even if a shader is still held.
     */
    var shader: RuntimeShader? = null
        private set
        get() = if (selectedDef != ShaderDef.NONE) field else null

    private var appliedDef: ShaderDef? = null
    private var effectApplied = false
    /**
     * Set by every property setter except selectedDef; tells update to re-set the render effect.
     */
    private var dirty = false
    private var overlayNode: RenderNode? = null
    private var overlayWidth = 0
    private var overlayHeight = 0

    /**
     * Creates or updates the shader for [renderable] and applies it as a render effect.
     *
     * @param renderable The View or ViewGroup to apply the effect to.
     */
    fun update(renderable: View) {
        try {
            val w = renderable.width
            val h = renderable.height
            if (w <= 0 || h <= 0) return

            val def = selectedDef
            if (def == ShaderDef.NONE) {
                clear(renderable)
                return
            }

            val displaySize = DisplayUtils.getScreenPoint(renderable.context)
            var effW = displaySize.x
            var effH = displaySize.y
            if (effW <= 0 || effH <= 0) {
                effW = w
                effH = h
            }
            // Resolution is the screen size, or the view size if that is unknown, and coordScale
            // maps view coordinates into it, e.g. a 540 px view on a 1080 px screen gives 0.5.
            val coordScale = w.toFloat() / effW

            if (appliedDef != def) {
                val newShader = ShaderEffectFactory.createShader(
                    def, intensity, param1, param2, 0f, color1, color2, effW, effH
                )
                shader = newShader
                // createShader leaves coordScale at 1, so the real scale is set here.
                newShader.setFloatUniform("coordScale", coordScale)
                appliedDef = selectedDef
                applyEffect(renderable)
                effectApplied = true
                dirty = false
                return
            }

            // With the same definition, uniforms are pushed on every call, but setRenderEffect
            // runs only after a setter marked the state dirty.
            shader?.let { s ->
                s.applyUniforms(
                    def, intensity, param1, param2, 0f, color1, color2, effW, effH, coordScale
                )
                if (dirty) {
                    applyEffect(renderable)
                    dirty = false
                }
            }
        } catch (t: Exception) {
            KLog.errorWithTrace(tag, "Shader error: ${t.message}")
            // Any failure drops the effect, so the view draws without it.
            clear(renderable)
        }
    }

    fun clear(renderable: View) {
        // setRenderEffect(null) is called only if this instance applied an effect.
        if (effectApplied) {
            renderable.setRenderEffect(null)
            effectApplied = false
        }
        shader = null
        appliedDef = null
        overlayNode?.let {
            it.discardDisplayList()
            overlayNode = null
            overlayWidth = 0
            overlayHeight = 0
        }
    }

    fun refresh(renderable: View) {
        // With NONE any effect still applied is removed.
        if (selectedDef == ShaderDef.NONE) {
            clear(renderable)
            return
        }
        update(renderable)
    }

    /**
     * Forces the next update to rebuild the shader and re-apply the effect.
     */
    fun resetAppliedDef() {
        appliedDef = null
    }

    private fun applyEffect(renderable: View) {
        val s = shader ?: return
        val shaderEffect = ShaderEffectFactory.createEffect(s)
        // createChainEffect applies its second argument first, so the content is blurred and the
        // shader then runs on the blurred result.
        if (selectedDef.hasBlurChain && param2 > 0f) {
            // param2 scales the radius up to 25 px with a floor of 1, e.g. 0.4 gives 10 and 0.02
            // gives 1.
            val radius = (param2 * 25f).coerceAtLeast(1f)
            val blurEffect = RenderEffect.createBlurEffect(
                radius, radius, Shader.TileMode.CLAMP
            )
            renderable.setRenderEffect(RenderEffect.createChainEffect(shaderEffect, blurEffect))
        } else {
            renderable.setRenderEffect(shaderEffect)
        }
    }

    /**
     * Returns a reusable overlay [RenderNode], recreating it only
     * when dimensions change.
     */
    fun obtainOverlayNode(width: Int, height: Int): RenderNode {
        val current = overlayNode
        // A size change discards the old node's display list and creates a new node.
        if (current != null && overlayWidth == width && overlayHeight == height) {
            return current
        }
        current?.discardDisplayList()
        val node = RenderNode("fx_overlay")
        node.setPosition(0, 0, width, height)
        overlayNode = node
        overlayWidth = width
        overlayHeight = height
        return node
    }
}
