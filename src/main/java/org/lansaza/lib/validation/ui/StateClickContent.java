/*
 * Captures a ValidationUiState and a Function1 callback, then replays them with the composer and
 * change flags into ValidationUIKt.invokeValidationUIScaffoldContentSlot whenever it is invoked.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StateClickContent implements Function2 {
    public final ValidationUiState state;
    public final Function1 onClick;

    public StateClickContent(ValidationUiState state, Function1 onClick) {
        this.state = state;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ValidationUIKt.invokeValidationUIScaffoldContentSlot(this.state, this.onClick, (Composer)composer, (Integer)changed);
    }
}
