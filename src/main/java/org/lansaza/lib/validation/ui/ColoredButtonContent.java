/*
 * Captures the arguments of one ValidationUIKt.invokeValidationUIScaffoldWrapper call so it can be
 * replayed as a two-argument composable lambda, with the six captured values first, in constructor
 * order, followed by the composer and change flags.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.material.yh;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ColoredButtonContent implements Function2 {
    public final ValidationUiState state;
    public final Modifier modifier;
    public final yh colors;
    public final Function1 onAction;
    public final int labelRes;
    public final int flags;

    public ColoredButtonContent(ValidationUiState state, Modifier modifier, yh colors, Function1 onAction, int labelRes, int flags) {
        this.state = state;
        this.modifier = modifier;
        this.colors = colors;
        this.onAction = onAction;
        this.labelRes = labelRes;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // labelRes and flags are both int, so swapping them here would still compile but would
        // pass the wrong values.
        return ValidationUIKt.invokeValidationUIScaffoldWrapper(this.state, this.modifier, this.colors, this.onAction, this.labelRes, this.flags, (Composer)composer, (Integer)changed);
    }
}
