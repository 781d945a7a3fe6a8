/*
 * Captures a ValidationItem, two Function1 callbacks, a Modifier and two ints, then replays them
 * as a two-argument composable lambda into ValidationUIKt.invokeValidationRequirementItemWrapper.
 * The captured values go first in constructor order, followed by the composer and change flags
 * supplied at invocation.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import requirements.ValidationItem;

public final class DialogContent implements Function2 {
    public final ValidationItem viewModel;
    public final Function1 onConfirm;
    public final Function1 onDismiss;
    public final Modifier modifier;
    public final int startIndex;
    public final int endIndex;

    public DialogContent(ValidationItem viewModel, Function1 onConfirm, Function1 onDismiss, Modifier modifier, int startIndex, int endIndex) {
        this.viewModel = viewModel;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // onConfirm and onDismiss share a type, as do startIndex and endIndex, so swapping either
        // pair would compile unnoticed.
        return ValidationUIKt.invokeValidationRequirementItemWrapper(this.viewModel, this.onConfirm, this.onDismiss, this.modifier, this.startIndex, this.endIndex, (Composer)composer, (Integer)changed);
    }
}
