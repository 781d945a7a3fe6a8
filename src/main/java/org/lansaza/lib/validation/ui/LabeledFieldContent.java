/*
 * Captures a ValidationItem, two Function1 callbacks, a Modifier and two ints, then replays them
 * as a two-argument composable lambda into
 * ValidationUIKt.invokeValidationRequirementItemContentWrapper. The captured values go first in
 * constructor order, followed by the composer and change flags.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import requirements.ValidationItem;

public final class LabeledFieldContent implements Function2 {
    public final ValidationItem viewModel;
    public final Function1 onSelect;
    public final Function1 onChange;
    public final Modifier modifier;
    public final int flags;
    public final int mask;

    public LabeledFieldContent(ValidationItem viewModel, Function1 onSelect, Function1 onChange, Modifier modifier, int flags, int mask) {
        this.viewModel = viewModel;
        this.onSelect = onSelect;
        this.onChange = onChange;
        this.modifier = modifier;
        this.flags = flags;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // onSelect and onChange share a type, as do flags and mask, so swapping either pair would
        // compile unnoticed.
        return ValidationUIKt.invokeValidationRequirementItemContentWrapper(this.viewModel, this.onSelect, this.onChange, this.modifier, this.flags, this.mask, (Composer)composer, (Integer)changed);
    }
}
