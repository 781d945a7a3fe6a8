/*
 * Holds a ValidationItem and an Android Context, and each time it is invoked as a two-argument
 * composable lambda it passes both, followed by the composer and change flags, to
 * ValidationUIKt.invokeRequirementReasonsSection.
 */
package org.lansaza.lib.validation.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import requirements.ValidationItem;

public final class ContextContent implements Function2 {
    public final ValidationItem viewModel;
    public final Context context;

    public ContextContent(ValidationItem viewModel, Context context) {
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ValidationUIKt.invokeRequirementReasonsSection(this.viewModel, this.context, (Composer)composer, (Integer)changed);
    }
}
