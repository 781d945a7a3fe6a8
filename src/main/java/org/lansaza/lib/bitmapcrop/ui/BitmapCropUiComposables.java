/*
 * Holds one shared composable lambda, built once at class load by wrapping a
 * ComposableSingletonsLambda with ComposableLambdaKt.composableLambdaInstance. Calling it runs
 * ComposableSingletonsLambda, which calls content, which calls renderLambda. The getLambda method
 * hands that same instance to every caller.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class BitmapCropUiComposables {

    @NotNull
    public static final BitmapCropUiComposables INSTANCE = new BitmapCropUiComposables();

    /**
     * The key -683378989 is the same one renderLambda passes to traceEventStart, which ties the
     * wrapper to its trace events.
     */
    @NotNull
    private static Function2<Composer, Integer, Unit> lambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-683378989, false, new ComposableSingletonsLambda());

    public static Unit content(Composer composer, int changed) {
        return renderLambda(composer, changed);
    }

    // Empty composable body; only emits trace events when tracing is active.
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit renderLambda(Composer composer, int changed) {
        // For example, changed = 6 gives 6 & 3 = 2, so false is passed along with a lowest bit of
        // 0. If shouldExecute then returns false, the else branch calls skipToGroupEnd. With
        // changed = 1, 1 & 3 = 1, so true is passed.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-683378989, changed, -1, "org.lansaza.lib.bitmapcrop.ui.ComposableSingletons$BitmapCropUIKt.lambda$-683378989.<anonymous> (BitmapCropUI.kt:144)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @NotNull
    public final Function2<Composer, Integer, Unit> getLambda() {
        return lambda;
    }
}
