/*
 * Provides a ready-made composable lambda that draws a micro toolbar without caller-supplied
 * arguments. The static toolbarPreviewLambda wraps a ToolbarContentLambda. That lambda calls
 * renderToolbarPreview, which runs toolbarPreviewContent with the caller's Composer and change
 * flags.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import org.jetbrains.annotations.NotNull;

public final class ToolbarComposables {
    @NotNull
    public static final ToolbarComposables INSTANCE = new ToolbarComposables();

    @NotNull
    private static Function2<Composer, Integer, Unit> toolbarPreviewLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-790610959, false, new ToolbarContentLambda());

    public static Unit renderToolbarPreview(Composer composer, int changed) {
        return toolbarPreviewContent(composer, changed);
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit toolbarPreviewContent(Composer composer, int changed) {
        // The first argument is false only when changed & 3 equals 2; for example, changed 2 or 6
        // does this. When shouldExecute returns false, skipToGroupEnd skips the body.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-790610959, changed, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons$ToolbarKt.lambda$-790610959.<anonymous> (Toolbar.kt:77)");
            }
            // Passes null for the first three arguments and 0 for the fourth, and forwards the
            // Composer.
            MicroToolbarKt.microToolbar(null, null, null, 0, composer, 0, 15);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        // Returns Unit whether the body ran or was skipped.
        return Unit.INSTANCE;
    }

    @NotNull
    public final Function2<Composer, Integer, Unit> getToolbarPreviewLambda() {
        return toolbarPreviewLambda;
    }
}
