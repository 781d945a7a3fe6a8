/*
 * Holds the animated state of a selector with a fixed number of options: a position that slides
 * between option indices, two sizes tied to whether the first or last option is chosen, and
 * per-option colors derived from the position. drawFrame starts the animations in a
 * caller-supplied coroutine scope, while progress and points are read by whoever draws. Because
 * points comes from derivedStateOf over the position value, the colors recompute as the position
 * animates.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EasingKt
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

@Stable
class MultiSelectorStateImpl(
    options: List<String>,
    index: Int,
    private val activeColor: Color,
    private val inactiveColor: Color
) : MultiSelectorState {

    override val progress: Float
        get() = positionAnimatable.value

    override val points: List<Color>
        get() = colorsState.value

    /**
     * The options list must not be empty: with zero options lastIndex is -1, and coerceIn throws
     * on the empty range. An out-of-range index is clamped, e.g. 7 with three options starts at 2.
     */
    private var positionAnimatable = Animatable(
        index.coerceIn(0, options.lastIndex).toFloat()
    )
    /**
     * A size is 50 only when its end option is selected, otherwise 15.
     */
    private var firstSizeAnimatable = Animatable(
        if (index == 0) 50f else 15f
    )
    private var lastSizeAnimatable = Animatable(
        if (index == options.lastIndex) 50f else 15f
    )
    private var colorsState = derivedStateOf { buildColors() }
    private val optionCount = options.size
    private val animationSpec = tween<Float>(
        durationMillis = 500,
        easing = EasingKt.d()
    )

    // Blends each option's color from inactive to active by its distance to the current progress
    private fun buildColors(): List<Color> {
        return (0 until optionCount).map { position ->
            val distance = abs(progress - position).coerceAtMost(1f)
            val offset = 1f - distance
            lerp(
                inactiveColor,
                activeColor,
                offset
            )
        }
    }

    /**
     * Three coroutines run side by side with one shared tween, so position and both sizes finish
     * together. Calling again mid-flight makes each animateTo cancel its running animation and
     * head for the new target. Unlike the constructor, this does not clamp index.
     */
    override fun drawFrame(scope: CoroutineScope, index: Int) {
        scope.let {
            it.launch {
                positionAnimatable.animateTo(
                    index.toFloat(),
                    animationSpec
                )
            }
            it.launch {
                firstSizeAnimatable.animateTo(
                    if (index == 0) 50f else 15f,
                    animationSpec
                )
            }
            it.launch {
                lastSizeAnimatable.animateTo(
                    if (index == (optionCount - 1)) 50f else 15f,
                    animationSpec
                )
            }
        }
    }

    /**
     * colorsState is left out here and in hashCode, and both use the same fields, so equal
     * instances hash equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MultiSelectorStateImpl

        if (activeColor != other.activeColor) return false
        if (inactiveColor != other.inactiveColor) return false
        if (positionAnimatable != other.positionAnimatable) return false
        if (firstSizeAnimatable != other.firstSizeAnimatable) return false
        if (lastSizeAnimatable != other.lastSizeAnimatable) return false
        if (optionCount != other.optionCount) return false
        if (animationSpec != other.animationSpec) return false

        return true
    }

    override fun hashCode(): Int {
        var result = activeColor.hashCode()
        result = 31 * result + inactiveColor.hashCode()
        result = 31 * result + positionAnimatable.hashCode()
        result = 31 * result + firstSizeAnimatable.hashCode()
        result = 31 * result + lastSizeAnimatable.hashCode()
        result = 31 * result + optionCount
        result = 31 * result + animationSpec.hashCode()
        return result
    }
}
