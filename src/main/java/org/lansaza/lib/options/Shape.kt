/*
 * Lists drawable shapes and answers, for each shape, which geometry options apply to it.
 */
package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Defines the possible shapes
 *
 */
enum class Shape : EnumLocalizer {
    SQUARE,
    CIRCLE,
    RECT,
    OVAL,
    TRIANGLE,
    RTRIANGLE,
    EXAGON,
    SLICE,
    ARC,
    SQUIRCLE;

    /**
     * Six shapes take rounded corners. TRIANGLE, RTRIANGLE, EXAGON and SQUIRCLE return true here
     * but false from hasNativeRoundedCorners.
     */
    fun hasRoundedCorners(): Boolean {
        return this == RECT ||
                this == SQUARE ||
                this == TRIANGLE ||
                this == RTRIANGLE ||
                this == EXAGON ||
                this == SQUIRCLE
    }

    /**
     * CIRCLE, OVAL, SLICE and ARC never take rounded corners, and only SLICE and ARC take an
     * angle.
     */
    fun hasAngle(): Boolean {
        return this == SLICE ||
                this == ARC
    }

    fun hasNativeRoundedCorners(): Boolean {
        return this == RECT ||
                this == SQUARE
    }

    fun hasStaticSize(): Boolean {
        return this == CIRCLE ||
                this == SLICE
    }

    fun isSymmetric(): Boolean {
        return this == SQUARE ||
                this == CIRCLE ||
                this == EXAGON ||
                this == SQUIRCLE
    }

    override fun label(context: Context): String {
        return super.label(context)
    }
}
