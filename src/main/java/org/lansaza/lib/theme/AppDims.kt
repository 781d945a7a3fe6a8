package org.lansaza.lib.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/** [dp] in pixels of the current screen density. */
@Composable
fun dpToPx(dp: Dp): Float = with(LocalDensity.current) { dp.toPx() }
