/*
 * Captures a ValidationUiState, a Function1 callback and an int, then replays them with the
 * composer and change flags into ValidationUIKt.invokeValidationUIMainContentWrapper.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ToggleContent implements Function2 {
    public final ValidationUiState state;
    public final Function1 onClick;
    public final int flags;

    public ToggleContent(ValidationUiState state, Function1 onClick, int flags) {
        this.state = state;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ValidationUIKt.invokeValidationUIMainContentWrapper(this.state, this.onClick, this.flags, (Composer)composer, (Integer)changed);
    }
}
