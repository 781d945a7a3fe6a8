/*
 * Captures a ValidationUiState and a Function1 callback, then replays them as a three-argument
 * composable lambda into ValidationUIKt.invokeValidationUIScaffoldBody, inserting its first
 * argument, cast to s6_2, after the captured pair.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.foundation.layout.s6_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class StateClickBoxContent implements Function3 {
    public final ValidationUiState state;
    public final Function1 onClick;

    public StateClickBoxContent(ValidationUiState state, Function1 onClick) {
        this.state = state;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object value, Object composer, Object changed) {
        return ValidationUIKt.invokeValidationUIScaffoldBody(this.state, this.onClick, (s6_2)value, (Composer)composer, (Integer)changed);
    }
}
