/*
 * Picks the dimension set for the current screen and converts values between dp and pixels during
 * composition. appDims reads screenWidthDp from the object consumed through
 * AndroidCompositionLocals_androidKt.c() and returns one of two shared AppDims instances. dpToPx
 * and pxToDp both read the object from c1_2.m() and delegate to its Y7 and E3 members. Each
 * composable brackets its work with trace start and end calls, and both are guarded by the same
 * check so they stay paired.
 */
package org.lansaza.lib.theme;

import androidx.annotation.Dimension;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.platform.c1_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppDimsKt {
    /**
     * The annotation marks this as a dp value; appDims compares screenWidthDp against it with a
     * strict less-than.
     */
    @Dimension(unit = 0)
    private static final int compactBreakpointDp = 300;

    /**
     * Example: a 280 dp wide screen gives 280 < 300 and returns compactDims, while a screen
     * exactly 300 dp wide returns defaultDims.
     */
    @Composable
    @NotNull
    public static final AppDims appDims(@Nullable Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(74511861, $changed, -1, "org.lansaza.lib.theme.appDims (AppDims.kt:63)");
        }
        // Narrow screens get the compact dimensions
        AppDims appDims = $composer.consume(AndroidCompositionLocals_androidKt.c()).screenWidthDp < compactBreakpointDp ? compactDims : defaultDims;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return appDims;
    }

    /**
     * Baseline set shared by every caller; appDims hands out this same static instance rather than
     * building a new one.
     */
    @NotNull
    private static final AppDims defaultDims = new AppDims(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 536870911, null);
    /**
     * Built from defaultDims through AppDims.copy$default; static fields initialize in declaration
     * order, so defaultDims must stay declared above this line or the copy would receive null.
     */
    @NotNull
    private static final AppDims compactDims = AppDims.copy$default(defaultDims, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 536870911, null);

    @NotNull
    public static final AppDims getDefaultDims() {
        return defaultDims;
    }

    /**
     * The dp receiver goes through the Y7 member of the object read from c1_2.m(), so the result
     * follows whatever that local provides in this composition.
     */
    @Composable
    public static final float dpToPx(float $this$dpToPx, @Nullable Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1403859222, $changed, -1, "org.lansaza.lib.theme.dpToPx (AppDims.kt:70)");
        }
        float px = $composer.consume(c1_2.m()).Y7($this$dpToPx);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return px;
    }

    /**
     * Takes an int pixel count, unlike dpToPx's float, and returns a float from the E3 member of
     * the same local.
     */
    @Composable
    public static final float pxToDp(int $this$pxToDp, @Nullable Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-644525255, $changed, -1, "org.lansaza.lib.theme.pxToDp (AppDims.kt:73)");
        }
        float dp = $composer.consume(c1_2.m()).E3($this$pxToDp);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return dp;
    }
}
