/*
 * Builds a PenroseTilesPainter, filling omitted tile size, stroke width and colour functions with
 * fixed or remembered defaults. defaultStrokeWidth and defaultSpacing forward to private helpers,
 * and both helpers ignore x and y and return UnitHelper.getColor().
 */
package org.lansaza.lib.theme.painter;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.lib.utils.UnitHelper;

public final class PenroseTilingKt {

    public static int defaultStrokeWidth(int x, int y) {
        return unitSize(x, y);
    }

    public static int defaultSpacing(int x, int y) {
        return unitSpacing(x, y);
    }

    @Composable
    @NotNull
    public static final Painter penroseTiling(long size, int tileSize, float strokeWidth, @Nullable Function2<? super Integer, ? super Integer, Integer> fillColor, @Nullable Function2<? super Integer, ? super Integer, Integer> strokeColor, @Nullable Composer composer, int changed, int defaults) {
        // Bits of defaults mark omitted parameters: 2 sets tileSize to 5, 4 sets strokeWidth to
        // 1.0f, 8 sets fillColor and 16 sets strokeColor, while size has no bit. With defaults =
        // 12, only strokeWidth and fillColor are replaced.
        if ((defaults & 2) != 0) {
            tileSize = 5;
        }
        int effectiveTileSize = tileSize;
        if ((defaults & 4) != 0) {
            strokeWidth = 1.0f;
        }
        float effectiveStrokeWidth = strokeWidth;
        if ((defaults & 8) != 0) {
            // The remembered slot keeps the first PenroseFillColorLambda across recompositions, so
            // the painter receives the same function instance each time instead of a new one.
            Object value = composer.rememberedValue();
            if (value == Composer.Companion.getEmpty()) {
                value = new PenroseFillColorLambda();
                composer.updateRememberedValue(value);
            }
            fillColor = (Function2) value;
        }
        Function2<? super Integer, ? super Integer, Integer> effectiveFillColor = fillColor;
        if ((defaults & 16) != 0) {
            // Slots are read in call order, so when bit 8 is also set this read gets the slot
            // after the fill colour's; reordering the two blocks would swap which stored lambda
            // each receives.
            Object value = composer.rememberedValue();
            if (value == Composer.Companion.getEmpty()) {
                value = new PenroseStrokeColorLambda();
                composer.updateRememberedValue(value);
            }
            strokeColor = (Function2) value;
        }
        Function2<? super Integer, ? super Integer, Integer> effectiveStrokeColor = strokeColor;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1567181181, changed, -1, "org.lansaza.lib.theme.painter.penroseTiling (PenroseTiling.kt:53)");
        }
        // A new painter is constructed on every call, even though the colour functions come from
        // remembered slots.
        Painter penroseTilesPainter = new PenroseTilesPainter(size, effectiveTileSize, effectiveStrokeWidth, effectiveFillColor, effectiveStrokeColor, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return penroseTilesPainter;
    }

    private static final int unitSize(int x, int y) {
        return UnitHelper.getColor();
    }

    private static final int unitSpacing(int x, int y) {
        return UnitHelper.getColor();
    }
}
