/*
 * Captures a v0_2 value, a Modifier and two ints, then replays them as a two-argument composable
 * lambda into ValidationUIKt.invokeValidationUI, ahead of the composer and change flags.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class ValidationCardContent implements Function2 {
    public final v0_2 viewModel;
    public final Modifier modifier;
    public final int paddingRes;
    public final int flags;

    public ValidationCardContent(v0_2 viewModel, Modifier modifier, int paddingRes, int flags) {
        this.viewModel = viewModel;
        this.modifier = modifier;
        this.paddingRes = paddingRes;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ValidationUIKt.invokeValidationUI(this.viewModel, this.modifier, this.paddingRes, this.flags, (Composer)composer, (Integer)changed);
    }
}
