/*
 * Captures a ValidationUiState, a Modifier, a Function1 callback and two ints, then replays them
 * as a two-argument composable lambda into ValidationUIKt.invokeValidationUITopBarWrapper.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StateFieldContent implements Function2 {
    public final ValidationUiState state;
    public final Modifier modifier;
    public final Function1 onValueChange;
    public final int startIndex;
    public final int endIndex;

    public StateFieldContent(ValidationUiState state, Modifier modifier, Function1 onValueChange, int startIndex, int endIndex) {
        this.state = state;
        this.modifier = modifier;
        this.onValueChange = onValueChange;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // startIndex and endIndex are both int, so their order here must match the wrapper's
        // parameters.
        return ValidationUIKt.invokeValidationUITopBarWrapper(this.state, this.modifier, this.onValueChange, this.startIndex, this.endIndex, (Composer)composer, (Integer)changed);
    }
}
