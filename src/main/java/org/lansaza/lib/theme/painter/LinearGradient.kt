/*
 * Builds linear gradient painters for composables: one is made fresh on each call and one is
 * remembered across recompositions.
 */
package org.lansaza.lib.theme.painter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/**
 * Creates a new painter on every call; the default end at the bottom of the left edge makes the
 * gradient run from top to bottom.
 */
@Composable
fun linearGradient(
    size: Size,
    colors: List<Color>,
    start: Offset = Offset(0f, 0f),
    end: Offset = Offset(0f, size.height),
): Painter = LinearGradientPainter(size, colors, start, end)

/** [linearGradient] kept while its size and colors stay the same. */
@Composable
fun rememberLinearGradientPainter(size: Size, colors: List<Color>): Painter =
    remember(size, colors) { LinearGradientPainter(size, colors) }
