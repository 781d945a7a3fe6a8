/*
 * Captures a ValidationItem, a Context and two Function1 callbacks as a three-argument composable
 * lambda for ValidationUIKt.invokeValidationRequirementItemBox.
 */
package org.lansaza.lib.validation.ui;

import android.content.Context;

import androidx.compose.foundation.layout.g0_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import requirements.ValidationItem;

public final class ScreenContent implements Function3 {
    public final ValidationItem viewModel;
    public final Context context;
    public final Function1 onClick;
    public final Function1 onBack;

    public ScreenContent(ValidationItem viewModel, Context context, Function1 onClick, Function1 onBack) {
        this.viewModel = viewModel;
        this.context = context;
        this.onClick = onClick;
        this.onBack = onBack;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // The scope arrives as the first invoke argument but is passed after the four captured
        // values, cast to g0_2.
        return ValidationUIKt.invokeValidationRequirementItemBox(this.viewModel, this.context, this.onClick, this.onBack, (g0_2)scope, (Composer)composer, (Integer)changed);
    }
}
