/*
 * Builds a CheckerboardPainter of the given size after filling in any of cell size, dark colour
 * and light colour that the caller left to defaults; a new painter is created on each call.
 */
package org.lansaza.lib.theme.painter;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.painter.Painter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.lib.theme.AppDimsKt;
import org.lansaza.lib.theme.KustomTheme;

public final class CheckerPatternKt {
    @Composable
    @NotNull
    public static final Painter checkerPattern(long size, int cellSize, long darkColor, long lightColor, @Nullable Composer composer, int changed, int defaults) {
        // Each bit of defaults marks one omitted parameter: 2 for cellSize, 4 for darkColor and 8
        // for lightColor, while size has no bit checked. For example, defaults = 6 replaces
        // cellSize and darkColor but keeps the passed lightColor.
        if ((defaults & 2) != 0) {
            // The int cast truncates the pixel value, so a result such as 13.6 becomes 13.
            cellSize = (int) AppDimsKt.dpToPx(androidx.compose.ui.unit.i_2.i(5), composer, 6);
        }
        int effectiveCellSize = cellSize;
        if ((defaults & 4) != 0) {
            darkColor = KustomTheme.INSTANCE.colors(composer, 6).getCheckerDark();
        }
        long effectiveDarkColor = darkColor;
        if ((defaults & 8) != 0) {
            lightColor = KustomTheme.INSTANCE.colors(composer, 6).getCheckerLight();
        }
        long effectiveLightColor = lightColor;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1461415483, changed, -1, "org.lansaza.lib.theme.painter.checkerPattern (CheckerPattern.kt:61)");
        }
        Painter checkerboardPainter = new CheckerboardPainter(size, effectiveCellSize, effectiveDarkColor, effectiveLightColor, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return checkerboardPainter;
    }
}
