/*
 * Provides one shared composable lambda that draws a close icon. A static field creates it once
 * around a SearchIconLambda2, whose invoke calls invokeCloseIcon, which runs the private closeIcon
 * body. The body loads the ic_close painter and reads a color from the current KustomTheme. It
 * passes both to xb_2.d with a modifier built from fixed values.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.p6_2;
import androidx.compose.foundation.layout.y7_2;
import androidx.compose.material.xb_2;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.unit.i_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.theme.KustomTheme;

public final class SearchBoxSingletons {
    @NotNull
    public static final SearchBoxSingletons INSTANCE = new SearchBoxSingletons();

    // Close icon shown in the search box
    @NotNull
    private static Function2<Composer, Integer, Unit> closeIconLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(841867397, false, new SearchIconLambda2());

    /**
     * Public bridge so that SearchIconLambda2 can reach the private closeIcon; it adds no logic.
     */
    public static Unit invokeCloseIcon(Composer composer, int i) {
        return closeIcon(composer, i);
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit closeIcon(Composer composer, int i) {
        // When the low two bits of i equal 2, the first argument is false and the composer may
        // skip the body. For example, i = 6 gives 6 & 3 = 2, while i = 1 gives 1 & 3 = 1, which is
        // not 2.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                // Tracing uses the same key as the composableLambdaInstance call, and this start
                // is paired with traceEventEnd below under the same check.
                ComposerKt.traceEventStart(841867397, i, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons$SearchBoxKt.lambda$841867397.<anonymous> (SearchBox.kt:94)");
            }
            Painter painterResource = resources.ImageResources.painterResource(icons.R.drawable.ic_close, composer, 0);
            long color = KustomTheme.INSTANCE.current(composer, 6).colorValue();
            Modifier.Companion companion = Modifier.Companion;
            Modifier modifier = y7_2.w(p6_2.u(companion, i_2.i(12), i_2.i(8), i_2.i(12), i_2.i(8)), i_2.i(24));
            xb_2.d(painterResource, "", modifier, color, composer, Painter.$stable | 48, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When the body is skipped, skipToGroupEnd moves the composer past this group so that
            // the content recorded earlier is kept.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @NotNull
    public final Function2<Composer, Integer, Unit> getCloseIconLambda() {
        return closeIconLambda;
    }
}
