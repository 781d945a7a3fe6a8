/*
 * Turns a JSON array of animation descriptions into AnimationModules and sorts them once, at
 * construction, into scroll, gyro, visualizer and other groups. animate applies every module in
 * that fixed group order, not in JSON order. fillFlags reports which update inputs the groups
 * need. updateModules advances only the other group and stores needsRedraw. Only other-group
 * modules are indexed by their array position, so resetModule reaches only those.
 */
package org.lansaza.lib.render

import android.view.View
import com.google.gson.JsonArray
import org.lansaza.lib.FeatureFlags
import org.lansaza.lib.KContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.options.AnimationType
import org.lansaza.lib.render.view.Transformation

class AnimationHelper(kContext: KContext, animations: JsonArray) {

    /**
     * Keys are positions in the source JSON array, not positions in otherModules. The grouped
     * types leave gaps: for [scroll, X], only key 1 exists, and it maps to X.
     */
    private val indexedModules = LinkedHashMap<Int, AnimationModule> ()


    private val scrollModules: Array<AnimationModule>
    private val gyroModules: Array<AnimationModule>
    private val visualizerModules: Array<AnimationModule>
    private val otherModules: Array<AnimationModule>

    var needsRedraw = false
        private set

    init {
        val scrollModules = ArrayList<AnimationModule>()
        val gyroModules = ArrayList<AnimationModule>()
        val otherModules = ArrayList<AnimationModule>()
        val visualizerModules = ArrayList<AnimationModule>()
        for (n in 0 until animations.size()) {
            // asJsonObject throws for an element that is not an object, which aborts construction.
            val obj = animations.get(n).asJsonObject
            val module = AnimationModule(kContext, obj)
            // The branches are tested in order and the first match wins, so a module whose type
            // counts as scroll never reaches the later checks.
            when {
                module.type.isScroll -> scrollModules.add(module)
                module.type == AnimationType.GYRO -> gyroModules.add(module)
                module.type == AnimationType.VISUALIZER -> visualizerModules.add(module)
                else -> {
                    indexedModules.put(n, module)
                    otherModules.add(module)
                }

            }
        }
        
        this.scrollModules = scrollModules.toTypedArray()
        this.gyroModules = gyroModules.toTypedArray()
        this.visualizerModules = visualizerModules.toTypedArray()
        this.otherModules = otherModules.toTypedArray()
    }

    fun animate(renderView: Transformation?, renderCanvas: View?) {
        for (module in scrollModules) {
            module.applyAnimation(renderView, renderCanvas)
        }
        for (module in gyroModules) {
            module.applyAnimation(renderView, renderCanvas)
        }
        for (module in visualizerModules) {
            module.applyAnimation(renderView, renderCanvas)
        }
        for (module in otherModules) {
            module.applyAnimation(renderView, renderCanvas)
        }
    }

    /**
     * Each non-empty grouped list adds one fixed flag, while other modules declare their own
     * needs. Flags are only ever added here and never cleared.
     */
    fun fillFlags(renderFlags: UpdateFlags, renderInfo: FeatureFlags) {
        if (scrollModules.isNotEmpty()) { renderFlags.addFlags(UpdateFlags.FLAG_OFFSET) }
        if (gyroModules.isNotEmpty()) {
            renderInfo.add(32)
            renderFlags.addFlags(UpdateFlags.FLAG_GYRO)
        }
        if (visualizerModules.isNotEmpty()) {
            renderInfo.add(262144)
            renderFlags.addFlags(UpdateFlags.FLAG_VISUALIZER)
        }
        for (module in otherModules) {
            module.addRequirements(renderFlags, renderInfo)
        }
    }

    fun hasContinuousAnimation(): Boolean {
        for (module in scrollModules) {
            if (module.isRunning()) return true
        }
        for (module in gyroModules) {
            if (module.isRunning()) return true
        }
        for (module in visualizerModules) {
            if (module.isRunning()) return true
        }
        for (module in otherModules) {
            if (module.isRunning()) return true
        }
        return false
    }

    /**
     * Unlike hasContinuousAnimation, this checks only the other group.
     */
    fun hasStepping(): Boolean {
        for (module in otherModules) {
            if (module.isRunning()) return true
        }
        return false
    }

    /** True when any of the animations draws through a shader effect. */
    fun usesShader(): Boolean =
        (scrollModules + gyroModules + visualizerModules + otherModules).any { it.hasShader() }

    /**
     * An index that belongs to a scroll, gyro or visualizer module, or that is out of range, is
     * silently ignored.
     */
    fun resetModule(animIndex: Int) {
        indexedModules.get(animIndex)?.resetStartTime()
    }

    fun updateModules(flags: UpdateFlags?): Boolean {
        var needsUpdate = false
        for (module in otherModules) {
            // updateState runs before the || test, so every module is updated even after one has
            // returned true. The result is the OR of all the returns; for example, true, false,
            // false gives true.
            if (module.updateState(flags) || needsUpdate) {
                needsUpdate = true
            }
        }
        // This is overwritten on each call, so it reflects only the latest update. An empty
        // otherModules leaves it false.
        needsRedraw = needsUpdate
        return needsUpdate
    }

}
