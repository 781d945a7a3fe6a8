/*
 * Provides a ready-made composable lambda that draws one sample checkbox. The static sampleLambda
 * wraps a SingletonContentLambda. When composed, that lambda calls renderSample, which runs
 * sampleContent against the caller's Composer. sampleContent hands the checkbox a remembered
 * CheckedChangeHandler, whose calls end in onSampleCheckedChange.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import org.jetbrains.annotations.NotNull;

public final class TextCheckBoxComposables {
    @NotNull
    public static final TextCheckBoxComposables INSTANCE = new TextCheckBoxComposables();

    @NotNull
    private static Function2<Composer, Integer, Unit> sampleLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(262598105, false, new SingletonContentLambda());

    public static Unit renderSample(Composer composer, int changed) {
        return sampleContent(composer, changed);
    }

    public static Unit noopCheckedChange(boolean checked) {
        return onSampleCheckedChange(checked);
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit sampleContent(Composer composer, int changed) {
        // The first argument is false only when the low two bits of changed equal 2. For example,
        // changed 6 gives 6 & 3 = 2, while changed 0 gives true. When shouldExecute returns false,
        // skipToGroupEnd skips the body.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(262598105, changed, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons$TextCheckBoxKt.lambda$262598105.<anonymous> (TextCheckBox.kt:52)");
            }
            // The slot holds Composer.Companion.getEmpty() only on the first composition, so the
            // handler is created once. Later recompositions reuse the stored instance.
            Object rememberedValue = composer.rememberedValue();
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new CheckedChangeHandler();
                composer.updateRememberedValue(rememberedValue);
            }
            TextCheckBoxKt.textCheckBox("A sample checkbox, checked", true, null, null, 0L, (Function1) rememberedValue, composer, 196662, 28);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    // The sample checkbox ignores checked changes.
    private static final Unit onSampleCheckedChange(boolean checked) {
        return Unit.INSTANCE;
    }

    @NotNull
    public final Function2<Composer, Integer, Unit> getSampleLambda() {
        return sampleLambda;
    }
}
