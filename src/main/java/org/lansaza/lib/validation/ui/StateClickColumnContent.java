/*
 * Captures a ValidationUiState and a Function1 callback, then replays them as a three-argument
 * composable lambda into ValidationUIKt.invokeValidationUITopBarActions, inserting its scope, cast
 * to m7_2, after the captured pair.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class StateClickColumnContent implements Function3 {
    public final ValidationUiState state;
    public final Function1 onClick;

    public StateClickColumnContent(ValidationUiState state, Function1 onClick) {
        this.state = state;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return ValidationUIKt.invokeValidationUITopBarActions(this.state, this.onClick, (m7_2)scope, (Composer)composer, (Integer)changed);
    }
}
