/*
 * Captures a ValidationItem and two Function1 callbacks, then replays them as a three-argument
 * composable lambda into ValidationUIKt.invokeValidationRequirementIconRow. Its scope is cast to
 * g0_2 and passed after the captured values.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.foundation.layout.g0_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import requirements.ValidationItem;

public final class ThemedContent implements Function3 {
    public final ValidationItem viewModel;
    public final Function1 onClick;
    public final Function1 onBack;

    public ThemedContent(ValidationItem viewModel, Function1 onClick, Function1 onBack) {
        this.viewModel = viewModel;
        this.onClick = onClick;
        this.onBack = onBack;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return ValidationUIKt.invokeValidationRequirementIconRow(this.viewModel, this.onClick, this.onBack, (g0_2)scope, (Composer)composer, (Integer)changed);
    }
}
